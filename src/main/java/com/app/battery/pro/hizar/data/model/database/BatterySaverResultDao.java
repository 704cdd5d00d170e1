/*
 * Declares only the battery_saver_result schema: an integer id, timestamp, timing and
 * average-power columns, city and country text with their codes, a date string and a send_status
 * integer.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.database.sqlite.SQLiteDatabase;

public final class BatterySaverResultDao extends BaseDao<BatterySaverResultBean> {

    @Override
    public final void createTable(SQLiteDatabase db) {
        String sql = "create table battery_saver_result(";

        sql += "id integer primary key not null, ";
        sql += "timestamp integer, ";

        sql += "current_save_time integer, ";
        sql += "aver_power double, ";
        sql += "total_save_Time integer, ";
        sql += "time_millis integer, ";
        sql += "city text, ";
        sql += "city_code text, ";
        sql += "country text, ";
        sql += "country_code text, ";
        sql += "date text, ";
        sql += "send_status integer";

        sql += ")";
        db.execSQL(sql);
    }

}
