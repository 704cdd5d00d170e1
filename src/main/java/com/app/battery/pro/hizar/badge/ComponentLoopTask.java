package com.app.battery.pro.hizar.badge;

import android.content.Intent;
import android.os.SystemClock;

import com.app.battery.pro.hizar.q.util.stat.StatCollection;
import com.app.battery.pro.hizar.q.util.stat.StatTask;

import java.util.Map;

/**
 * Takes one sample: runs every component task, adds their charge per uid (uid -1 = the sum) to
 * the collection, keeps the sample's average current, and tells LocalService the power changed.
 */
final class ComponentLoopTask implements Runnable {
    final StatisticsAlarmReceiver receiver;

    ComponentLoopTask(StatisticsAlarmReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        PowerMonitor monitor = receiver.monitor;
        // The sample, statBase and startElapsed change together under the collection's lock, so a
        // reader of the collection never sees half a sample.
        synchronized (monitor.statCollection) {
            // Raised before the tasks run, so every task sees the same new sample number.
            monitor.statBase++;
            StatCollection.UidPowerStat stat = new StatCollection.UidPowerStat();
            double total = 0;
            for (StatTask task : monitor.statTasks) {
                for (Map.Entry<Integer, Double> entry : task.execute(monitor.statBase).entrySet()) {
                    Double sum = stat.powerMap.get(entry.getKey());
                    // A uid reported by several tasks gets the sum of their values.
                    stat.powerMap.put(entry.getKey(), sum == null ? entry.getValue() : sum + entry.getValue());
                    total += entry.getValue();
                }
            }
            // The -1 entry is the total of all task entries, every uid counted once per task.
            stat.powerMap.put(-1, total);
            monitor.statCollection.add(stat);

            long now = SystemClock.elapsedRealtime();
            // Guards against division by zero on a repeat within the same ms. sampledMilliAmps
            // then keeps its last value. For example, 36 mA*s over 3000 ms gives 12 mA.
            if (now > monitor.startElapsed) {
                // mA*s over the window's ms, so mA.
                monitor.sampledMilliAmps = total * 1000.0 / (now - monitor.startElapsed);
            }
            monitor.startElapsed = now;
        }
        // Sent after the lock is released. setPackage limits delivery to this app.
        monitor.context.sendBroadcast(new Intent(PowerMonitor.ACTION_POWER_CHANGED).setPackage(monitor.context.getPackageName()));
    }
}
