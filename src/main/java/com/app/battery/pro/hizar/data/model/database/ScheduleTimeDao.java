/*
 * Stores time-based schedules in the scheduletime table and maps them to and from ScheduleTimeMode
 * objects. In the object a schedule's weekdays are a comma-separated string, but the weekarray
 * column holds a JSON array. The writers split the string and parse each part with
 * Integer.valueOf, and the readers rebuild the string from the array, so "1,3,5" is stored as
 * [1,3,5] and read back as "1,3,5". createTable builds the table and seeds one schedule; the other
 * methods work through the inherited dbHelper.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.battery.pro.hizar.bean.ScheduleTimeMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ScheduleTimeDao extends BaseDao<ScheduleTimeMode> {
    private static final String TAG = "ScheduleTimeDao";
    public static final int[] WEEKDAYS = new int[]{1, 2, 3, 4, 5, 6, 7};

    public ScheduleTimeDao() {
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table scheduletime (id Integer primary key,starthour int,startmin int,endhour int,endmin int,startmode text,endmode text,weekarray text,selected integer,within int,outer int)");
        // The seed's end hour 7 is earlier than its start hour 23; it starts unselected, covers
        // all seven days, stores within 3 and outer 2, and its start mode has the same text as the
        // Sleep profile that SaverModeDao seeds.
        ScheduleTimeMode item = new ScheduleTimeMode();
        item.setStarthour(23);
        item.setStartmin(0);
        item.setEndhour(7);
        item.setEndmin(0);
        item.setStartmode("Sleep");
        item.setEndmode("Default Mode");
        item.setSelected(false);
        item.setWeekdays("1,2,3,4,5,6,7");
        item.setWithin(3L);
        item.setOuter(2L);
        // Written through the db handle passed to createTable, so the seed lands in the database
        // being created; this overload does not set the item's id.
        this.saveItem(db, item);
    }

    /**
     * Deletes by item.getId(); an id with no row deletes nothing.
     */
    public void deleteItem(ScheduleTimeMode item) {
        this.dbHelper.getWritableDatabase().delete("scheduletime", "id="
                + item.getId(), null);
    }

    public List<ScheduleTimeMode> findAllItems() {
        // Locks on dbHelper in the same way as SaverModeDao.findAllItems, so the two reads cannot
        // overlap when they share one helper object.
        synchronized (this.dbHelper) {
            List<ScheduleTimeMode> schedules = new ArrayList<ScheduleTimeMode>();
            Cursor cursor = this.dbHelper.getWritableDatabase().query("scheduletime",
                    null, null, null, null, null, null);
            // On an empty table the cursor starts past the end, so the while loop never runs and
            // an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ScheduleTimeMode item = new ScheduleTimeMode();
                item.setStarthour(cursor.getInt(cursor.getColumnIndex("starthour")));
                item.setStartmin(cursor.getInt(cursor.getColumnIndex("startmin")));
                item.setEndhour(cursor.getInt(cursor.getColumnIndex("endhour")));
                item.setEndmin(cursor.getInt(cursor.getColumnIndex("endmin")));
                item.setStartmode(cursor.getString(cursor.getColumnIndex("startmode")));
                item.setEndmode(cursor.getString(cursor.getColumnIndex("endmode")));
                String weekarray = cursor.getString(cursor.getColumnIndex("weekarray"));

                try {
                    JSONArray weekJson = new JSONArray(weekarray);
                    StringBuilder weekdays = new StringBuilder();

                    // Puts a comma after every element except the last: [1,2,3] gives "1,2,3", and
                    // an empty array [] gives an empty string.
                    for (int i = 0; i < weekJson.length(); ++i) {
                        if (i == weekJson.length() - 1) {
                            weekdays.append(weekJson.getInt(i));
                        } else {
                            weekdays.append(weekJson.getInt(i) + ",");
                        }
                    }

                    item.setWeekdays(weekdays.toString());
                    // The remaining fields are read inside the try, so a row with bad JSON adds no
                    // partly filled item.
                    item.setSelected(cursor.getInt(cursor.getColumnIndex("selected")) == 1);
                    item.setWithin(cursor.getInt(cursor.getColumnIndex("within")));
                    item.setOuter(cursor.getInt(cursor.getColumnIndex("outer")));
                    item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    schedules.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // rows with an unreadable weekday list are skipped
                    cursor.moveToNext();
                    continue;
                }

                cursor.moveToNext();
            }

            cursor.close();
            return schedules;
        }
    }

    /**
     * Looks the row up with a bound id argument. It returns null both when no row has the id and
     * when weekarray is not a JSON array of numbers, so a null result does not tell these two
     * cases apart.
     */
    public ScheduleTimeMode findItemById(long itemId) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.query("scheduletime", null, "id=?", new String[]{String.valueOf(itemId)}, null, null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        } else {
            ScheduleTimeMode item = new ScheduleTimeMode();
            item.setStarthour(cursor.getInt(cursor.getColumnIndex("starthour")));
            item.setStartmin(cursor.getInt(cursor.getColumnIndex("startmin")));
            item.setEndhour(cursor.getInt(cursor.getColumnIndex("endhour")));
            item.setEndmin(cursor.getInt(cursor.getColumnIndex("endmin")));
            item.setStartmode(cursor.getString(cursor.getColumnIndex("startmode")));
            item.setEndmode(cursor.getString(cursor.getColumnIndex("endmode")));
            String weekarray = cursor.getString(cursor.getColumnIndex("weekarray"));

            try {
                JSONArray weekJson = new JSONArray(weekarray);
                StringBuilder weekdays = new StringBuilder();

                for (int i = 0; i < weekJson.length(); ++i) {
                    if (i == weekJson.length() - 1) {
                        weekdays.append(weekJson.getInt(i));
                    } else {
                        weekdays.append(weekJson.getInt(i) + ",");
                    }
                }

                item.setWeekdays(weekdays.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            item.setSelected(cursor.getInt(cursor.getColumnIndex("selected")) == 1);
            item.setWithin(cursor.getInt(cursor.getColumnIndex("within")));
            item.setOuter(cursor.getInt(cursor.getColumnIndex("outer")));
            item.setId(cursor.getInt(cursor.getColumnIndex("id")));
            cursor.close();
            return item;
        }
    }

    /**
     * Writes one row through the given handle and does not read back the new id. A weekdays string
     * with an empty or non-numeric part, such as "1,,3" or "", makes Integer.valueOf throw
     * NumberFormatException before anything is inserted.
     */
    public void saveItem(SQLiteDatabase db, ScheduleTimeMode item) {
        ContentValues values = new ContentValues();
        values.put("starthour", item.getStarthour());
        values.put("startmin", item.getStartmin());
        values.put("endhour", item.getEndhour());
        values.put("endmin", item.getEndmin());
        values.put("startmode", item.getStartmode());
        values.put("endmode", item.getEndmode());
        JSONArray weekJson = new JSONArray();
        String[] weeks = item.getWeekdays().split(",");

        int i;
        for (i = 0; i < weeks.length; ++i) {
            Log.d("schedule_time1", weeks[i]);
        }

        for (i = 0; i < weeks.length; ++i) {
            weekJson.put(Integer.valueOf(weeks[i]));
        }

        Log.d("schedule_time", "json:" + weeks.toString());
        values.put("weekarray", weekJson.toString());
        // isSelected is put as a Boolean and stored as 1 or 0, which matches the == 1 check in the
        // readers.
        values.put("selected", item.isSelected());
        values.put("within", item.getWithin());
        values.put("outer", item.getOuter());
        db.insert("scheduletime", null, values);
    }

    /**
     * Same insert as the overload above, but it opens its own writable database and stores the new
     * row id on the item; a failed insert sets that id to -1.
     */
    public void saveItem(ScheduleTimeMode item) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("starthour", item.getStarthour());
        values.put("startmin", item.getStartmin());
        values.put("endhour", item.getEndhour());
        values.put("endmin", item.getEndmin());
        values.put("startmode", item.getStartmode());
        values.put("endmode", item.getEndmode());
        JSONArray weekJson = new JSONArray();
        String[] weeks = item.getWeekdays().split(",");

        for (int i = 0; i < weeks.length; ++i) {
            weekJson.put(Integer.valueOf(weeks[i]));
        }

        values.put("weekarray", weekJson.toString());
        values.put("selected", item.isSelected());
        values.put("within", item.getWithin());
        values.put("outer", item.getOuter());
        item.setId(db.insert("scheduletime", null, values));
    }

    /**
     * Rewrites the row whose id equals item.getId() and returns how many rows changed, 0 when no
     * row has that id. The weekdays string is converted as in saveItem, so the same parse errors
     * apply.
     */
    public int updateSaveMode(ScheduleTimeMode item) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("starthour", item.getStarthour());
        values.put("startmin", item.getStartmin());
        values.put("endhour", item.getEndhour());
        values.put("endmin", item.getEndmin());
        values.put("startmode", item.getStartmode());
        values.put("endmode", item.getEndmode());
        JSONArray weekJson = new JSONArray();
        String[] weeks = item.getWeekdays().split(",");

        for (int i = 0; i < weeks.length; ++i) {
            weekJson.put(Integer.valueOf(weeks[i]));
        }

        values.put("weekarray", weekJson.toString());
        values.put("selected", item.isSelected());
        values.put("within", item.getWithin());
        values.put("outer", item.getOuter());
        return db.update("scheduletime", values, "id=" + item.getId(), null);
    }
}
