/*
 * Stores battery samples (charging status, percentage and timestamp) in the battery_power table
 * through the shared dbHelper. saveItem inserts one sample and writes the new row id back into the
 * bean. findAllItems reads every row back into beans, and clear2DayBeforeData deletes samples
 * older than a fixed cutoff. The read and the delete lock on dbHelper; saveItem does not.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.battery.pro.hizar.bean.BatteryPowerBean;

import java.util.ArrayList;
import java.util.List;

public final class BatteryPowerDao extends BaseDao<BatteryPowerBean> {
    @Override
    public final void createTable(final SQLiteDatabase db) {
        // The column is spelled persentage, and saveItem and findAllItems must use that exact
        // name.
        db.execSQL("create table battery_power(id integer primary key not null, charge_status integer, timestamp integer, persentage integer)");
    }

    public final void saveItem(final BatteryPowerBean batteryPowerBean) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("charge_status", batteryPowerBean.chargingStatus);
        contentValues.put("persentage", batteryPowerBean.percentage);
        contentValues.put("timestamp", batteryPowerBean.timestamp);
        // insert returns the new row id, or -1 if the insert fails, and that value becomes the
        // bean's id.
        batteryPowerBean.id = writableDatabase.insert("battery_power", null, contentValues);
    }

    public final void clear2DayBeforeData() {
        synchronized (dbHelper) {
            try {
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                // The cutoff is three days back: 3*24*60*60*1000 = 259,200,000 ms, which fits in
                // an int, so the product does not overflow before it is subtracted from the long.
                long cutoff = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000;
                // Rows with a timestamp strictly below the cutoff are removed; an exception is
                // printed and not rethrown.
                writableDatabase.delete("battery_power", "timestamp<" + cutoff, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final List<BatteryPowerBean> findAllItems() {
        synchronized (dbHelper) {
            final ArrayList<BatteryPowerBean> list = new ArrayList<BatteryPowerBean>();
            final SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            final Cursor cursor = writableDatabase.query("battery_power", null, null, null, null, null, null, null);
            // On an empty table the cursor reports isAfterLast straight away, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final BatteryPowerBean batteryPowerBean = new BatteryPowerBean();
                batteryPowerBean.id = cursor.getLong(cursor.getColumnIndex("id"));
                batteryPowerBean.chargingStatus = cursor.getInt(cursor.getColumnIndex("charge_status"));
                batteryPowerBean.percentage = cursor.getInt(cursor.getColumnIndex("persentage"));
                batteryPowerBean.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                list.add(batteryPowerBean);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
    }
}
