/*
 * Abstract base for the table DAOs: its static initializer takes the SQLiteOpenHelper from
 * DatabaseManager once, and subclasses share it as dbHelper both to open the database and to lock
 * on.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseDao<E> implements DatabaseTable<E> {
    protected static SQLiteOpenHelper dbHelper;
    private static Set<BaseDao> allDaos;
    private static int sCount;

    static {
        BaseDao.sCount = 0;
        BaseDao.allDaos = new HashSet<>();
        BaseDao.dbHelper = DatabaseManager.instance().getDBHelper();
    }

}
