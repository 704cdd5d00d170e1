/*
 * Stores SchedulePowerMode settings in the schedulepower table. createTable builds the table and
 * inserts one seed row, findItemById loads a row back into an object, and updateSaveMode
 * overwrites a row by id. The object's startHour travels in the power_level column and selected is
 * kept as an integer flag, so reads and writes must keep the same column mapping.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.battery.pro.hizar.bean.SchedulePowerMode;

/**
 * @Description :数据库表操作实现
 */
public class SchedulePowerModeDao extends BaseDao<SchedulePowerMode> {


    private static final String TAG = "SchedulePowerModeDao";

    public SchedulePowerModeDao() {
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table schedulepower (id Integer primary key,selected integer,power_level integer,within integer,outer integer)");
        // The seed row is inserted without an id. Because id is an integer primary key, SQLite
        // gives it id 1 in a freshly created table.
        SchedulePowerMode seed = new SchedulePowerMode();
        seed.startHour = 40;
        seed.selected = false;
        seed.within = 1L;
        seed.outer = 2L;
        // Passes the db received here rather than asking dbHelper for one, so the seed row goes
        // through the same handle that created the table.
        saveItem(db, seed);
    }

    /**
     * 根据id查询SchedulePowerMode
     */
    public SchedulePowerMode findItemById(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("schedulepower", null, "id=?", new String[]{String.valueOf(id)}, null, null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        SchedulePowerMode item = new SchedulePowerMode();
        item.id = cursor.getInt(cursor.getColumnIndex("id"));
        item.startHour = cursor.getInt(cursor.getColumnIndex("power_level"));
        // saveItem and updateSaveMode put a boolean, which SQLite stores as 1 or 0, so only 1
        // reads back as true.
        item.selected = cursor.getInt(cursor.getColumnIndex("selected")) == 1;
        item.within = cursor.getLong(cursor.getColumnIndex("within"));
        item.outer = cursor.getLong(cursor.getColumnIndex("outer"));
        cursor.close();
        return item;
    }

    public void saveItem(SQLiteDatabase db, SchedulePowerMode schedulePowerMode) {
        ContentValues values = new ContentValues();
        values.put("selected", schedulePowerMode.selected);
        values.put("power_level", schedulePowerMode.startHour);
        values.put("within", schedulePowerMode.within);
        values.put("outer", schedulePowerMode.outer);
        db.insert("schedulepower", null, values);
    }

    public int updateSaveMode(SchedulePowerMode schedulePowerMode) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("selected", schedulePowerMode.selected);
        values.put("power_level", schedulePowerMode.startHour);
        values.put("within", schedulePowerMode.within);
        values.put("outer", schedulePowerMode.outer);
        // Returns the number of rows changed, which is 0 when no row has that id.
        return db.update("schedulepower", values, "id=" + schedulePowerMode.id, null);
    }
}
