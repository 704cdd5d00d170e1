/*
 * Defines the junk_clean table, where each row pairs a required timestamp with a required junk
 * size.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.database.sqlite.SQLiteDatabase;

public final class JunkCleanDao extends BaseDao<JunkCleanBean> {

    @Override
    public final void createTable(SQLiteDatabase sqLiteDB) {
        sqLiteDB.execSQL("create table junk_clean(id integer primary key not null, "
                + "timestamp integer not null,"
                + "junksize integer not null)");
    }
}
