/*
 * Runs on its own thread for each ACTION_FLUSH and holds the statCollection lock for the whole
 * pass, so code synchronising on the same collection waits until the clear. Each BatteryBean row
 * carries the uid in level, its package name in health, its name in technology and the summed
 * power in chargeTime.
 */
package com.app.battery.pro.hizar.badge;

import com.app.battery.pro.hizar.data.model.database.BatteryBean;
import com.app.battery.pro.hizar.data.model.database.BatteryStat;
import com.app.battery.pro.hizar.data.model.database.BatteryStatDao;
import com.app.battery.pro.hizar.data.model.database.BatteryUsageDao;
import com.app.battery.pro.hizar.data.model.database.DaoFactory;
import com.app.battery.pro.hizar.q.util.stat.StatCollection;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sums power per uid over all collected stats, writes one row per uid, keeps the snapshot in
 * battery_stat for the day's history, then clears the collection.
 */
final class UsageFlushTask implements Runnable {
        final StatisticsAlarmReceiver receiver;

        UsageFlushTask(StatisticsAlarmReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void run() {
            synchronized (receiver.monitor.statCollection) {
                // Sums per uid over all stats, e.g. 1.5 and 2.7 for the same uid give 4.2.
                Map<Integer, Double> merged = new HashMap<>();
                for (StatCollection.UidPowerStat uidPower : receiver.monitor.statCollection.getData()) {
                    for (Integer key : uidPower.powerMap.keySet()) {
                        Double power = uidPower.powerMap.get(key);
                        if (merged.containsKey(key)) {
                            // The two Doubles are unboxed and added, and the sum is stored back
                            // under the same uid.
                            power += merged.get(key);
                        }
                        merged.put(key, power);
                    }
                }

                List<BatteryBean> rows = new ArrayList<>();
                for (int uid : merged.keySet()) {
                    BatteryBean row = new BatteryBean();
                    row.level = uid;
                    // Names are resolved through the monitor's uidResolver against the monitor's
                    // context.
                    row.health = receiver.monitor.uidResolver.getUidPackageName(uid, receiver.monitor.context);
                    row.technology = receiver.monitor.uidResolver.getUidName(uid, receiver.monitor.context);
                    // longValue truncates, so 4.2 is stored as 4.
                    row.chargeTime = merged.get(uid).longValue();
                    rows.add(row);
                }

                BatteryUsageDao usageDao = (BatteryUsageDao) DaoFactory.getInstance().createItemDao(1);

                usageDao.updateByUid(rows);

                // The same snapshot, stamped now, with stat_content {"uid": energy, ...}.
                if (receiver.monitor.batteryStatDao == null) {
                    receiver.monitor.batteryStatDao = (BatteryStatDao) DaoFactory.getInstance().createItemDao(2);
                }
                Map<String, Long> energies = new HashMap<>();
                for (BatteryBean bean : rows) {
                    // Keys are uid strings because the JSON keys must be strings.
                    energies.put(String.valueOf(bean.level), bean.chargeTime);
                }
                BatteryStat stat = new BatteryStat();
                stat.timestamp = System.currentTimeMillis();
                // The packageName field holds the JSON map, e.g. {"1000":4}.
                stat.packageName = new JSONObject(energies).toString();
                receiver.monitor.batteryStatDao.saveItem(stat);
                // Cleared only after both writes return, so the next flush starts from an empty
                // collection.
                receiver.monitor.statCollection.clear();
            }
        }
    }
