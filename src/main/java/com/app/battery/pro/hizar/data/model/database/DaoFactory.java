/*
 * Hands out data-access objects by integer key through one instance created when the class loads.
 * createItemDao first looks the key up in mDaoCache and returns any object found there; otherwise
 * it builds a fresh object in the switch case for that key. Keys with no case, such as 3, 4 or 10,
 * fall through the switch and yield null, so callers must pass only the listed keys.
 */
package com.app.battery.pro.hizar.data.model.database;

import java.util.HashMap;
import java.util.Map;

public final class DaoFactory {
    /**
     * Created during class initialisation, so getInstance never returns null and needs no lock of
     * its own.
     */
    private static DaoFactory sInstance = new DaoFactory();
    private Map<Integer, BaseDao> mDaoCache = new HashMap<Integer, BaseDao>();

    private DaoFactory() {
    }

    public static DaoFactory getInstance() {
        return sInstance;
    }

    public final DatabaseTable createItemDao(int key) {
        DatabaseTable dao = mDaoCache.get(key);
        if (dao != null) {
            return dao;
        }
        switch (key) {
            case 1:
                dao = new BatteryUsageDao() {
                };
                break;
            case 2:
                dao = new BatteryStatDao() {
                };
                break;
            case 21:
                dao = new JunkCleanDao();
                break;
            case 23:
                dao = new UsageLimitDao();
                break;
            case 18:
                dao = new BatteryAveragePowerDao();
                break;
            case 9:
                dao = new BatteryPowerDao();
                break;
            case 6:
                dao = new SaverModeDao();
                break;
            case 20:
                dao = new ChargeRecordDao();
                break;
            case 5:
                dao = new WhiteListDao() {
                };
                break;
            case 7:
                dao = new ScheduleTimeDao();
                break;
            case 8:
                dao = new SchedulePowerModeDao();
                break;
            case 15:
                dao = new BatterySaverResultDao();
                break;
        }
        return dao;
    }
}
