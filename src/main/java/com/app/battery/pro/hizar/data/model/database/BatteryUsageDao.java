/*
 * Tracks per-uid energy figures in the battery_usage table, mapping its columns onto BatteryBean
 * fields: timestamp carries the row id, level the uid, technology the name, health the package
 * name, chargeTime the current energy and dischargeTime the running total. Lookups by package or
 * uid return the first matching row or null. updateByUid merges a fresh list: known uids add their
 * reading to the total, unknown uids are inserted, and stored uids missing from the list drop to
 * zero current energy.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BatteryUsageDao extends BaseDao<BatteryBean> {
    private static final String TAG = "BatteryUsageDao";

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = "create table battery_usage(";

        sql += "id integer primary key not null, ";
        // name is not null, so a bean whose technology is null cannot be inserted; insert then
        // returns -1 and no row is added.
        sql += "uid integer not null,";
        sql += "name text not null, ";
        sql += "package_name text, ";
        sql += "current_energy integer, ";
        sql += "total_energy integer";
        sql += ")";
        db.execSQL(sql);
    }

    /**
     * Locks on dbHelper and reads every row; the method is called both on its own and from inside
     * updateByUid.
     */
    public List<BatteryBean> findAllItems() {
        List<BatteryBean> rows;
        synchronized (dbHelper) {
            rows = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query("battery_usage", null, null, null, null, null, null, null);
            // An empty table skips the loop and yields an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BatteryBean item = new BatteryBean();
                item.timestamp = cursor.getLong(cursor.getColumnIndex("id"));
                item.level = cursor.getInt(cursor.getColumnIndex("uid"));
                item.technology = cursor.getString(cursor.getColumnIndex("name"));
                item.health = cursor.getString(cursor.getColumnIndex("package_name"));
                item.chargeTime = cursor.getLong(cursor.getColumnIndex("current_energy"));
                item.dischargeTime = cursor.getLong(cursor.getColumnIndex("total_energy"));
                rows.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return rows;
    }

    /**
     * pkg is bound as an argument, and only the first matching row is read. Unlike findAllItems,
     * this method takes no lock and opens the readable database.
     */
    public BatteryBean findByPkgName(String pkg) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("battery_usage", null, "package_name=?", new String[]{pkg}, null, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            BatteryBean item = new BatteryBean();
            item.timestamp = cursor.getLong(cursor.getColumnIndex("id"));
            item.level = cursor.getInt(cursor.getColumnIndex("uid"));
            item.technology = cursor.getString(cursor.getColumnIndex("name"));
            item.health = cursor.getString(cursor.getColumnIndex("package_name"));
            item.chargeTime = cursor.getLong(cursor.getColumnIndex("current_energy"));
            item.dischargeTime = cursor.getLong(cursor.getColumnIndex("total_energy"));
            cursor.close();
            return item;
        }
        cursor.close();
        return null;
    }

    /**
     * The int uid is concatenated into the where clause. Any exception from opening or querying is
     * printed, and the current value of item, null if no row was read, is returned.
     */
    public BatteryBean findItemByUid(int uid) {
        BatteryBean item = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query("battery_usage", null, "uid" + "=" + uid, null, null, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                item = new BatteryBean();
                item.timestamp = cursor.getLong(cursor.getColumnIndex("id"));
                item.level = cursor.getInt(cursor.getColumnIndex("uid"));
                item.technology = cursor.getString(cursor.getColumnIndex("name"));
                item.health = cursor.getString(cursor.getColumnIndex("package_name"));
                item.chargeTime = cursor.getLong(cursor.getColumnIndex("current_energy"));
                item.dischargeTime = cursor.getLong(cursor.getColumnIndex("total_energy"));
                cursor.close();
                return item;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Both current_energy and total_energy are set from chargeTime, so a new uid starts with its
     * total equal to its first reading; for example, chargeTime 30 stores 30 and 30.
     */
    public void saveItem(BatteryBean item) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues value = new ContentValues();
            value.put("uid", item.level);
            value.put("name", item.technology);
            value.put("package_name", item.health);
            value.put("current_energy", item.chargeTime);
            value.put("total_energy", item.chargeTime);
            db.insert("battery_usage", null, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the dbHelper monitor for the whole merge; findAllItems takes the same monitor again,
     * which works because Java monitors are reentrant.
     */
    public void updateByUid(List<BatteryBean> list) {
        synchronized (dbHelper) {
            for (BatteryBean bean : list) {
                BatteryBean stored = findItemByUid(bean.level);
                if (stored == null) {
                    saveItem(bean);
                } else {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues value = new ContentValues();
                    value.put("uid", bean.level);
                    value.put("name", stored.technology);
                    value.put("package_name", stored.health);
                    value.put("current_energy", bean.chargeTime);
                    // The total accumulates: a stored total of 120 and a new reading of 30 give
                    // total_energy 150 and current_energy 30, while the name and package are kept
                    // from the stored row.
                    value.put("total_energy", stored.dischargeTime + bean.chargeTime);

                    // The stored row's id arrives in its timestamp field, so the update targets
                    // that row.
                    db.update("battery_usage", value, "id=" + stored.timestamp, null);
                }
            }

            // Entries absent from the new list keep their total but get zero current energy
            List<BatteryBean> items = findAllItems();
            // Rows inserted by the first loop are in this list too and find their match, so they
            // keep their fresh current energy.
            for (BatteryBean item : items) {
                BatteryBean match = null;
                // Matching is by uid (the level field), so n stored rows against m fresh beans
                // cost n×m comparisons.
                for (BatteryBean fresh : list) {
                    if (fresh.level == item.level) {
                        match = fresh;
                        break;
                    }
                }
                if (match == null) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues value = new ContentValues();
                    value.put("uid", item.level);
                    value.put("name", item.technology);
                    value.put("package_name", item.health);
                    value.put("current_energy", 0);
                    value.put("total_energy", item.dischargeTime);

                    db.update("battery_usage", value, "id=" + item.timestamp, null);
                }
            }
        }
    }
}
