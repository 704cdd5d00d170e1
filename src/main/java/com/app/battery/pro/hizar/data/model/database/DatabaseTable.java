/*
 * Contract for a table owner: createTable builds its table on the database passed in.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库表接口
 */
public interface DatabaseTable<E> {

    void createTable(SQLiteDatabase db);

}
