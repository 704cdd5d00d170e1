/*
 * Opens the battery database and builds its schema from table ids that DaoFactory turns into DAOs.
 * On first creation, each id in tableIds yields a DAO whose createTable runs against the new
 * database. On upgrade, only an old version of 1 adds a table, the one with id 23.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BatteryDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "BatteryDbHelper";
    /**
     * Ids passed to DaoFactory.createItemDao in this order; 23 is also the id created on upgrade
     * from version 1.
     */
    private int[] tableIds = new int[]{1, 2, 5, 6, 7, 8, 9, 15, 18, 20, 21, 23};

    public BatteryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < tableIds.length; i++) {
            int tableId = tableIds[i];
            DatabaseTable item = DaoFactory.getInstance().createItemDao(tableId);
            // Each table gets its own try, so a failing statement is printed and the loop still
            // creates the remaining tables.
            try {
                item.createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only oldVersion 1 matches a case; any other old version leaves the schema unchanged.
        switch (oldVersion) {
            case 1:
                try {
                    DatabaseTable item = DaoFactory.getInstance().createItemDao(23);
                    item.createTable(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
