/*
 * Dispatches PowerMonitor's alarm actions and re-arms the matching alarm in each branch so the
 * cycle keeps running. A start resets the elapsed base and starts every StatTask. Loop and flush
 * hand their work to background threads. Flush can also post the app-usage notification, and
 * loop-stop runs the daily cleanup at hour 3.
 */
package com.app.battery.pro.hizar.badge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.q.util.stat.StatTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class StatisticsAlarmReceiver extends BroadcastReceiver {

    final PowerMonitor monitor;

    StatisticsAlarmReceiver(PowerMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(PowerMonitor.ACTION_START)) {
            // Every task gets the same start time and a 15000 ms value and executes from base 0.
            monitor.startElapsed = SystemClock.elapsedRealtime();
            monitor.statBase = 0;
            for (StatTask task : monitor.statTasks) {
                task.init(monitor.startElapsed, 15000L);
                task.execute(monitor.statBase);
            }
            monitor.setComponentAlarm();
            monitor.setDatabaseAlarm();
        } else if (intent.getAction().equals(PowerMonitor.ACTION_LOOP)) {
            // Clears the flag DailyCleanupTask sets, so a later ACTION_LOOP_STOP at hour 3 can run
            // the cleanup again.
            monitor.cleanedToday = false;
            new Thread(new ComponentLoopTask(this)).start();
            monitor.setComponentAlarm();
        } else if (intent.getAction().equals(PowerMonitor.ACTION_FLUSH)) {
            new Thread(new UsageFlushTask(this)).start();
            // Re-armed before the notification step, so an exception there does not stop later
            // flushes.
            monitor.setDatabaseAlarm();

            try {
                boolean statusShow = SharedPrefsUtils.getLocalSettingShared(monitor.service).getBoolean("app_usage_notification_type", true);
                // The notification needs the "app_usage_notification_type" setting, which defaults
                // to true, and a non-empty date string for today.
                if (statusShow && !"".equals(DateUtil.getDateStringForToday())) {
                    monitor.service.sendAppUsageNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (PowerMonitor.ACTION_FLUSH_STOP.equals(intent.getAction())) {
            monitor.setDatabaseAlarm();
        } else if (PowerMonitor.ACTION_LOOP_STOP.equals(intent.getAction())) {
            // "HH" gives 00–23, so Integer.valueOf("03") yields 3 for the hour check.
            String hour = new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date());

            // 每天凌晨3点执行清理
            if (Integer.valueOf(hour) == 3 && !monitor.cleanedToday) {
                new Thread(new DailyCleanupTask(this)).start();
            }

            monitor.setComponentAlarm();
        }
    }
}
