/*
 * Prunes old stat and power rows on its own thread when StatisticsAlarmReceiver finds hour 3 with
 * no cleanup done. It sets cleanedToday first so later hour-3 alarms skip it, and creates the
 * shared stat DAO if none exists yet.
 */
package com.app.battery.pro.hizar.badge;

import com.app.battery.pro.hizar.data.model.database.BatteryPowerDao;
import com.app.battery.pro.hizar.data.model.database.BatteryStatDao;
import com.app.battery.pro.hizar.data.model.database.DaoFactory;

final class DailyCleanupTask implements Runnable {
        final StatisticsAlarmReceiver receiver;

        DailyCleanupTask(StatisticsAlarmReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void run() {
            // Set before the deletes, so a failing delete still counts as the day's cleanup.
            receiver.monitor.cleanedToday = true;

            if(receiver.monitor.batteryStatDao == null){
                receiver.monitor.batteryStatDao = (BatteryStatDao) DaoFactory.getInstance().createItemDao(2);
            }
            receiver.monitor.batteryStatDao.clear3DayBeforeData();
            BatteryPowerDao powerDao = (BatteryPowerDao) DaoFactory.getInstance().createItemDao(9);
            powerDao.clear2DayBeforeData();
        }
    }
