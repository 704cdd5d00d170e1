/*
 * Holds the one BatteryDbHelper for battery_stat.db at schema version 2. init must run before
 * instance, which returns null until then; later init calls keep the first helper and ignore their
 * context.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.Context;

public final class DatabaseManager {
    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "battery_stat.db";
    private static DatabaseManager sInstance;
    private BatteryDbHelper mDbHelper;

    private DatabaseManager(Context ctx) {
        mDbHelper = new BatteryDbHelper(ctx, DB_NAME, null, DB_VERSION);
    }

    public static void init(Context ctx) {
        if (sInstance == null) {
            sInstance = new DatabaseManager(ctx);
        }
    }

    public static DatabaseManager instance() {
        return sInstance;
    }

    public final BatteryDbHelper getDBHelper() {
        return mDbHelper;
    }
}
