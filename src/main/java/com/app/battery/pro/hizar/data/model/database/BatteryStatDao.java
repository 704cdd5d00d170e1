/*
 * Keeps timestamped entries in the battery_stat table, with each BatteryStat's packageName stored
 * in the stat_content column. saveItem inserts one entry, getRangeItemData returns the entries
 * between two timestamps, and clear3DayBeforeData prunes entries older than a fixed cutoff. The
 * last two lock on the shared dbHelper.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BatteryStatDao extends BaseDao<BatteryStat> {
    private static final String TAG = "BatteryStatDao";

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = "create table battery_stat(";

        sql += "id integer primary key not null, ";
        // SQLite reads "integer timestamp" as the column's declared type; because it contains INT,
        // the column keeps integer affinity.
        sql += "timestamp integer timestamp, "; // timestamp
        sql += "stat_content text";
        sql += ")";
        db.execSQL(sql);
    }

    /**
     * The timestamp column stores item.timestamp and stat_content stores item.packageName.
     */
    public void saveItem(BatteryStat item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("timestamp", item.timestamp);
        values.put("stat_content", item.packageName);
        // The row id returned by insert is discarded, so the bean gets no id.
        db.insert("battery_stat", null, values);
    }

    public void clear3DayBeforeData() {
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The cutoff is four days back: 4*24*60*60*1000 = 345,600,000 ms, still within int
                // range, so no overflow occurs.
                long cutoff = System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000;
                db.delete("battery_stat", "timestamp<" + cutoff, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both ends of the range are inclusive. On read, the timestamp column goes to item.timestamp;
     * the table keeps no duration.
     */
    public List<BatteryStat> getRangeItemData(long timeStart, long timeEnd) {
        List<BatteryStat> stats;
        synchronized (dbHelper) {
            stats = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Both bounds go in as bound arguments rather than being concatenated into the where
            // clause.
            Cursor cursor = db.query("battery_stat", null, "timestamp>=? and timestamp<=?",
                    new String[]{String.valueOf(timeStart), String.valueOf(timeEnd)}, null, null, null, null);
            // When no row matches, the loop is skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BatteryStat item = new BatteryStat();
                item.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                item.packageName = cursor.getString(cursor.getColumnIndex("stat_content"));
                stats.add(item);
                cursor.moveToNext();
            }
            cursor.close();

            return stats;
        }
    }
}
