/*
 * Watches the battery level while a level-based schedule is on, and opens a reminder screen
 * offering a saver-mode switch when the level lands on the stored threshold. The singleton
 * registers ActionReceiver for the on, off and init broadcasts, then arms an init alarm 15 seconds
 * ahead. The init broadcast, or the on action, registers BatteryReceiver for battery changes, and
 * the off action unregisters it. BatteryReceiver compares each percentage with lastLevel and reads
 * schedule record 1 and all saver modes from their DAOs before starting
 * SwitchModeReminderActivity. Both receivers share lastLevel and monitoring.
 */
package com.app.battery.pro.hizar.badge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;


import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.SwitchModeReminderActivity;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.SchedulePowerMode;
import com.app.battery.pro.hizar.data.model.database.DaoFactory;
import com.app.battery.pro.hizar.data.model.database.SaverModeDao;
import com.app.battery.pro.hizar.data.model.database.ScheduleTimeDao;
import com.app.battery.pro.hizar.data.model.database.SchedulePowerModeDao;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.service.LocalService;

import java.util.List;

import app.schedule.constants.ScheduleKeys;

public final class BatteryLevelScheduler {
    /**
     * Set by initInstance and cleared by unregister, so the next initInstance after unregister
     * builds a fresh scheduler.
     */
    private static BatteryLevelScheduler instance;
    private LocalService service;
    SaverModeDao saverModeDao;
    SchedulePowerModeDao schedulePowerModeDao;
    ScheduleTimeDao scheduleTimeModeDao;
    private SaverModeBean currentMode;
    private BatteryReceiver batteryReceiver;
    private ActionReceiver actionReceiver;
    /**
     * Last percentage seen. -1 means no reading yet, so the next broadcast only records a
     * baseline.
     */
    private int lastLevel;
    /**
     * True while batteryReceiver is registered. The on and off handlers use it so the receiver is
     * never registered twice or unregistered when absent.
     */
    boolean monitoring;

    /**
     * When an instance already exists, the argument is ignored, so only the first caller's service
     * is ever used.
     */
    public static BatteryLevelScheduler initInstance(LocalService localService){
        if (instance!=null)
            return instance;
        instance = new BatteryLevelScheduler(localService);
        return instance;
    }

    private BatteryLevelScheduler(LocalService localService){
        this.service = null;
        this.saverModeDao = null;
        this.schedulePowerModeDao = null;
        this.scheduleTimeModeDao = null;
        this.currentMode = null;
        this.batteryReceiver = new BatteryReceiver();
        this.actionReceiver = new ActionReceiver();
        this.lastLevel = -1;
        this.monitoring = false;

        this.service = localService;
        this.lastLevel = -1;

        saverModeDao = (SaverModeDao) DaoFactory.getInstance()
                .createItemDao(6);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ScheduleKeys.schedulePowerOffAction);
        filter.addAction(ScheduleKeys.schedulePowerOnAction);
        filter.addAction("schedule_power_init");
        // The action receiver is registered before setInitAlarm runs, so a listener is already in
        // place when the init broadcast fires 15 seconds later.
        ReceiverUtils.registerNotExported(service, actionReceiver, filter);
        this.schedulePowerModeDao =(SchedulePowerModeDao) DaoFactory.getInstance()
                .createItemDao(8);
        this.scheduleTimeModeDao = (ScheduleTimeDao) DaoFactory.getInstance()
                .createItemDao(7);

        setInitAlarm();
    }


    /**
     * Arms a one-shot "schedule_power_init" broadcast 15 seconds from now on the wall clock.
     * FLAG_UPDATE_CURRENT with request code 11 makes a repeated call update the same pending
     * intent rather than add another. The init handler calls this again when reading the schedule
     * throws, so init is retried every 15 seconds until it succeeds.
     */
    public final void setInitAlarm() {
        AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("schedule_power_init");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service,
                11, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 15000, pendingIntent);
    }

    /**
     * Clears the singleton before unregistering. Each unregisterReceiver call is wrapped because
     * it throws IllegalArgumentException for a receiver that is not registered, which is the case
     * for batteryReceiver whenever monitoring was never started or was already turned off.
     */
    public final void unregister() {
        instance = null;

        try {
            service.unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            service.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final class BatteryReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_CHANGED:
                    final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

                    // Scales the raw level to a percentage. For example, level 45 with scale 50
                    // gives 100*45/50 = 90. Multiplying before dividing keeps integer division
                    // from truncating to 0.
                    final int level = 100 * intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) / scale;

                    // The first reading after monitoring starts (lastLevel -1), or a repeat of the
                    // same level, only updates the baseline. A reminder therefore needs a real
                    // change in level.
                    if (lastLevel == -1 || lastLevel == level) {
                        lastLevel = level;
                        return;
                    }

                    // The direction of the change picks the target mode: a fall uses the
                    // schedule's within mode and a rise uses its outer mode.
                    if (lastLevel > level) {
                        // Level is falling: the mode to switch to is the one for below the threshold.
                        SchedulePowerMode schedulePowerMode = schedulePowerModeDao.findItemById(1L);
                        if (level==schedulePowerMode.startHour){
                            List<SaverModeBean> modeData = saverModeDao.findAllItems();
                            SaverModeBean nowMode = null,afterMode = null;
                            // The last enabled mode in the list becomes nowMode. afterMode is the
                            // mode whose id equals the schedule's within value.
                            for (SaverModeBean mode : modeData) {
                                if (mode.enabled)
                                    nowMode = mode;
                                if (mode.id == schedulePowerMode.within)
                                    afterMode = mode;
                            }

                            // The reminder is shown only when the target mode exists and differs
                            // from the enabled one. With no enabled mode, -1 is sent as
                            // current_mode_id.
                            if (afterMode != null && (nowMode == null || afterMode.id != nowMode.id)) {

                                Intent remindIntent = new Intent(service, SwitchModeReminderActivity.class);
                                remindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                remindIntent.putExtra("type", 1);
                                // Type 1 marks a level-based reminder, and condition is the
                                // threshold formatted through the percent_s string.
                                remindIntent.putExtra("condition", service.getString(R.string.percent_s, schedulePowerMode.startHour));
                                remindIntent.putExtra("mode_id", afterMode.id);
                                if (nowMode == null) {
                                    remindIntent.putExtra("current_mode_id", -1L);
                                } else {
                                    remindIntent.putExtra("current_mode_id", nowMode.id);
                                }
                                service.startActivity(remindIntent);
                            }
                        }
                    } else {
                        // Level is rising: the mode to switch to is the one for above the threshold.
                        SchedulePowerMode schedulePowerMode = schedulePowerModeDao.findItemById(1L);
                        // Mirrors the falling branch, but the target is the mode whose id equals
                        // the schedule's outer value.
                        if (level==schedulePowerMode.startHour){
                            List<SaverModeBean> modeData = saverModeDao.findAllItems();
                            SaverModeBean nowMode = null,afterMode = null;
                            for (SaverModeBean mode : modeData) {
                                if (mode.enabled)
                                    nowMode = mode;
                                if (mode.id == schedulePowerMode.outer)
                                    afterMode = mode;
                            }

                            if (afterMode != null && (nowMode == null || afterMode.id != nowMode.id)) {

                                Intent remindIntent = new Intent(service, SwitchModeReminderActivity.class);
                                remindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                remindIntent.putExtra("type", 1);
                                remindIntent.putExtra("condition", service.getString(R.string.percent_s, schedulePowerMode.startHour));
                                remindIntent.putExtra("mode_id", afterMode.id);
                                if (nowMode == null) {
                                    remindIntent.putExtra("current_mode_id", -1L);
                                } else {
                                    remindIntent.putExtra("current_mode_id", nowMode.id);
                                }
                                service.startActivity(remindIntent);
                            }
                        }
                    }

                    // Stored after either branch so the next broadcast compares against this
                    // reading.
                    lastLevel = level;
            }
        }
    }

    final class ActionReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(ScheduleKeys.schedulePowerOnAction)) {

                if (!monitoring) {
                    // Resetting lastLevel makes the first reading after registration a baseline.
                    // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state
                    // at once, and that delivery alone cannot raise a reminder.
                    lastLevel = -1;
                    monitoring = true;
                    final IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    ReceiverUtils.registerNotExported(service, batteryReceiver, filter);
                }

            } else if (action.equals(ScheduleKeys.schedulePowerOffAction)) {

                // Unregisters only when monitoring is on, so an off action without a matching on
                // action does nothing.
                if (monitoring) {
                    monitoring = false;
                    service.unregisterReceiver(batteryReceiver);
                }

            } else if (action.equals("schedule_power_init")) {
                try {
                    // Starts monitoring at init only when schedule record 1 is marked selected.
                    // lastLevel is not reset here.
                    SchedulePowerMode data = schedulePowerModeDao.findItemById(1L);
                    if (data.selected){
                        monitoring = true;
                        final IntentFilter filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                        ReceiverUtils.registerNotExported(service, batteryReceiver, filter);
                    }

                } catch (Exception e) {
                    // Any failure, such as a missing record, re-arms the init alarm for another
                    // try 15 seconds later.
                    setInitAlarm();
                }
            }
        }
    }
}
