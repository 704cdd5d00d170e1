/*
 * Records charging sessions in battery_charge_record. saveNewRecord opens a row with start power,
 * start time and a quick-charge flag and returns its id. updateLastRecord later fills in end
 * power, end time and charge_contain for that id, and updateRecordState sets is_quick_charge to 1.
 * checkChargeTime reports whether a given record lasted more than a minute.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ChargeRecordDao extends BaseDao<ChargeRecordBean> {

    public final boolean checkChargeTime(long recordId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "select * ";
        sql += " from battery_charge_record ";
        sql += " where id =" + recordId + " ";
        // 60000 ms is one minute. A record whose end_time_stamp is still the default 0 gives a
        // negative difference and so is not counted.
        sql += " and end_time_stamp-start_time_stamp > 60000 ";
        Cursor cursor = db.rawQuery(sql, null);
        boolean found = true;
        // The result is true only when the query returns at least one row; with id as primary key,
        // that means at most one.
        if (cursor.getCount() > 0) {
            found = true;
        } else {
            found = false;
        }
        cursor.close();
        return found;
    }

    @Override
    public final void createTable(final SQLiteDatabase db) {
        db.execSQL(
                "create table battery_charge_record(id integer primary key not null, date text, start_time_stamp integer, end_time_stamp integer default 0, charge_contain text, is_quick_charge int default 0, start_power integer, end_power integer)");
    }

    public final long saveNewRecord(String date, int startPower, long startTime, int isQuick) {
        // Stays -1 if opening the database or inserting throws; insert itself also returns -1 when
        // it fails.
        long chargeId = -1;
        try {
            // getReadableDatabase normally returns the same writable database when one can be
            // opened, which is why these writes go through it.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("date", date);
            contentValues.put("start_power", startPower);
            contentValues.put("is_quick_charge", isQuick);
            contentValues.put("start_time_stamp", startTime);

            chargeId = db.insert("battery_charge_record", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chargeId;
    }

    public final void updateLastRecord(long chargeId, int endPower, long endTime, String chargeContain) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("end_power", endPower);
            contentValues.put("end_time_stamp", endTime);
            contentValues.put("charge_contain", chargeContain);

            // The id is concatenated into the where clause; an unknown id updates no rows and
            // raises no error.
            db.update("battery_charge_record", contentValues, "id=" + chargeId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateRecordState(long chargeId) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("is_quick_charge", 1);

            // Only the flag changes; the start and end columns keep their values.
            db.update("battery_charge_record", contentValues, "id=" + chargeId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
