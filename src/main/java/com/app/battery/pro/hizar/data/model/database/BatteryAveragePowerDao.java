/*
 * Declares only the battery_aver_power schema, with an integer primary key that SQLite fills on
 * insert, a timestamp and a power_w reading; it has no read or write methods.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.database.sqlite.SQLiteDatabase;

public final class BatteryAveragePowerDao extends BaseDao<BatteryAveragePowerBean> {
    @Override
    public final void createTable(SQLiteDatabase db) {
        String sql = "create table battery_aver_power(";

        sql += "id integer primary key not null, ";
        sql += "timestamp integer, ";
        sql += "power_w double";

        sql += ")";

        db.execSQL(sql);
    }
}
