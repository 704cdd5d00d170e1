package com.app.battery.pro.hizar.badge;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.android.internal.os.PowerProfile;
import com.app.battery.pro.hizar.data.model.database.BatteryStatDao;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.util.stat.StatCollection;
import com.app.battery.pro.hizar.q.util.stat.StatTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Samples per-app power on alarms. Every 15 s while the screen is on (COMPONENT_LOOP) the CPU
 * time of each running process and the screen-on time are priced with the device's PowerProfile
 * and kept in statCollection; every 5 min (DATABASE_LOOP_FILTER) UsageFlushTask writes the sums to
 * battery_usage and battery_stat. While the screen is off the *_STOP actions only re-arm the
 * chains, and the one in hour 3 prunes old rows (DailyCleanupTask). One instance at a time,
 * created by LocalService.
 */
public final class PowerMonitor {
    /**
     * These actions are received only through the receiver registered below. pendingIntent always
     * sets this app's package on them.
     */
    static final String ACTION_START = "android.intent.action.COMPONENT_START";
    static final String ACTION_LOOP = "android.intent.action.COMPONENT_LOOP";
    static final String ACTION_LOOP_STOP = "android.intent.action.COMPONENT_LOOP_STOP";
    static final String ACTION_FLUSH = "android.intent.action.DATABASE_LOOP_FILTER";
    static final String ACTION_FLUSH_STOP = "android.intent.action.DATABASE_LOOP_FILTER_STOP";
    static final String ACTION_POWER_CHANGED = "com.app.battery.pro.hizar.q.ACTION_BATTERY_POWER_CHANGED";
    private static final long COMPONENT_INTERVAL = 15000L;
    private static final long DATABASE_INTERVAL = 5 * 60 * 1000L;

    /**
     * unregister clears this, so the next initInstance builds a fresh monitor.
     */
    private static PowerMonitor instance;

    /** Start of the window the next sample covers. */
    long startElapsed;
    /** Number of the last sample; 0 is the start. */
    long statBase;
    final List<StatTask> statTasks = new ArrayList<>();
    boolean cleanedToday;
    final LocalService service;
    final Context context;
    BatteryStatDao batteryStatDao;
    final StatCollection statCollection = new StatCollection();
    final UidResolver uidResolver = new UidResolver();
    /** Average current of the last sample, in mA. */
    double sampledMilliAmps;
    private final StatisticsAlarmReceiver receiver;
    private final AlarmManager alarmManager;

    private PowerMonitor(LocalService service) {
        this.service = service;
        this.context = service;
        PowerProfile profile = null;
        try {
            // PowerProfile is an internal platform class. Throwable also catches linkage errors
            // where it is missing or different.
            profile = new PowerProfile(service);
        } catch (Throwable e) {
            // Without a readable profile every component draws nothing.
        }
        // With a null profile, averagePower catches the failure and returns 0.
        statTasks.add(new CpuStatTask(service, averagePower(profile, PowerProfile.POWER_CPU_ACTIVE)));
        statTasks.add(new ScreenStatTask(service,
                screenPower(profile, PowerProfile.POWER_GROUP_DISPLAY_SCREEN_ON, PowerProfile.POWER_SCREEN_ON),
                screenPower(profile, PowerProfile.POWER_GROUP_DISPLAY_SCREEN_FULL, PowerProfile.POWER_SCREEN_FULL)));

        receiver = new StatisticsAlarmReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START);
        filter.addAction(ACTION_LOOP);
        filter.addAction(ACTION_LOOP_STOP);
        filter.addAction(ACTION_FLUSH);
        filter.addAction(ACTION_FLUSH_STOP);
        ReceiverUtils.registerNotExported(service, receiver, filter);

        alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device. The alarm is delivered when the device is
        // next awake. The receiver is registered first so this START is not lost.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pendingIntent(ACTION_START));
    }

    /**
     * Returns the existing instance whatever service is passed.
     */
    public static PowerMonitor initInstance(LocalService service) {
        if (instance == null) {
            instance = new PowerMonitor(service);
        }
        return instance;
    }

    /**
     * A component missing from the profile, or no profile, draws nothing.
     */
    private static double averagePower(PowerProfile profile, String type) {
        try {
            return profile.getAveragePower(type);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * The built-in display's figure; profiles before per-display figures give only the legacy one.
     */
    private static double screenPower(PowerProfile profile, String group, String legacy) {
        try {
            // Ordinal 0 is the first display. On older platforms this method is missing and the
            // call throws, so the legacy key is used.
            return profile.getAveragePowerForOrdinal(group, 0);
        } catch (Throwable e) {
            return averagePower(profile, legacy);
        }
    }

    private PendingIntent pendingIntent(String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // All actions share request code 0. They stay distinct PendingIntents because the actions
        // differ. unregister cancels each one by rebuilding the same intent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The screen state is read when the alarm is armed, not when it fires. Setting an equal
     * PendingIntent replaces the earlier alarm, so re-arming never stacks alarms.
     */
    final void setComponentAlarm() {
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + COMPONENT_INTERVAL,
                pendingIntent(service.isScreenOn() ? ACTION_LOOP : ACTION_LOOP_STOP));
    }

    final void setDatabaseAlarm() {
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + DATABASE_INTERVAL,
                pendingIntent(service.isScreenOn() ? ACTION_FLUSH : ACTION_FLUSH_STOP));
    }

    /**
     * The present drain in mW: the battery's own current reading while it discharges, else the
     * last sample's average, times the battery voltage. 0 while the voltage is unknown.
     */
    public double getCurrentMilliPower() {
        // A null receiver just returns the last sticky ACTION_BATTERY_CHANGED without registering
        // anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int milliVolts = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        int microAmps = ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        double milliAmps = sampledMilliAmps;
        // CURRENT_NOW is in microamps, and its sign differs between devices. 0 and
        // Integer.MIN_VALUE mean no reading.
        if (battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0 && microAmps != 0 && microAmps != Integer.MIN_VALUE) {
            milliAmps = Math.abs(microAmps) / 1000.0;
        }
        // For example, 500 mA at 3800 mV gives 1900 mW.
        return milliAmps * milliVolts / 1000.0;
    }

    public void unregister() {
        instance = null;
        for (String action : new String[]{ACTION_START, ACTION_LOOP, ACTION_LOOP_STOP, ACTION_FLUSH, ACTION_FLUSH_STOP}) {
            alarmManager.cancel(pendingIntent(action));
        }
        try {
            // unregisterReceiver throws if the receiver is not registered. That is ignored so
            // unregister can run twice.
            service.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Names the uids of battery_usage rows. Uid -1 is the total, which has no package.
     */
    static final class UidResolver {
        String getUidPackageName(int uid, Context ctx) {
            // A shared uid has several packages, and only the first one is used.
            String[] packages = uid == -1 ? null : ctx.getPackageManager().getPackagesForUid(uid);
            return packages == null || packages.length == 0 ? null : packages[0];
        }

        String getUidName(int uid, Context ctx) {
            if (uid == -1) {
                return ctx.getString(R.string.usage_total_name);
            }
            PackageManager pm = ctx.getPackageManager();
            String pkg = getUidPackageName(uid, ctx);
            try {
                // Any failure here, including a uid with no package, falls back to the system
                // name, then to the bare uid.
                return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
            } catch (Exception e) {
                String name = pm.getNameForUid(uid);
                return name != null ? name : String.valueOf(uid);
            }
        }
    }

    /**
     * CPU: the user and system time each running process used since the previous sample (from
     * /proc/pid/stat, which the system lets an app read for the processes it may see), priced at
     * the profile's cpu.active current and charged to the process's uid.
     */
    static final class CpuStatTask extends StatTask {
        /** USER_HZ, the unit of the tick counts in /proc/pid/stat, is 100 on Linux. */
        private static final double TICKS_PER_SECOND = 100.0;
        private final Context context;
        private final double activeMilliAmps;
        private Map<Integer, Long> lastTicks = new HashMap<>();

        CpuStatTask(Context context, double activeMilliAmps) {
            this.context = context;
            this.activeMilliAmps = activeMilliAmps;
        }

        @Override
        public Map<Integer, Double> execute(long base) {
            Map<Integer, Double> result = new HashMap<>();
            Map<Integer, Long> ticksNow = new HashMap<>();
            List<ActivityManager.RunningAppProcessInfo> processes =
                    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                long ticks = readCpuTicks(process.pid);
                if (ticks < 0) {
                    continue;
                }
                ticksNow.put(process.pid, ticks);
                Long last = lastTicks.get(process.pid);
                // A process first seen now only gives its baseline; a lower count is a reused pid.
                if (base > 0 && last != null && ticks > last) {
                    // For example, 250 ticks is 2.5 s. At 200 mA that gives 500 mA·s, summed over
                    // all processes of the uid.
                    double charge = (ticks - last) / TICKS_PER_SECOND * activeMilliAmps;
                    Double sum = result.get(process.uid);
                    result.put(process.uid, sum == null ? charge : sum + charge);
                }
            }
            // The map is replaced wholesale, so pids that have exited drop out of the baseline.
            lastTicks = ticksNow;
            return result;
        }

        /**
         * utime + stime of the process, or -1 when it cannot be read.
         */
        private static long readCpuTicks(int pid) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
                String line = reader.readLine();
                // The name in parentheses may hold spaces; the fields after it start at "state".
                String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
                // fields[0] is stat field 3 (state). So fields[11] and fields[12] are fields 14
                // (utime) and 15 (stime).
                return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * Screen: while the screen is on, screen.on plus screen.full scaled by the brightness, for the
     * time since the previous sample (at most one interval, since no sample runs while it is off).
     * It belongs to no app, so it only adds to the total (uid -1).
     */
    static final class ScreenStatTask extends StatTask {
        private final Context context;
        private final double onMilliAmps;
        private final double fullMilliAmps;

        ScreenStatTask(Context context, double onMilliAmps, double fullMilliAmps) {
            this.context = context;
            this.onMilliAmps = onMilliAmps;
            this.fullMilliAmps = fullMilliAmps;
        }

        @Override
        public Map<Integer, Double> execute(long base) {
            Map<Integer, Double> result = new HashMap<>();
            long now = SystemClock.elapsedRealtime();
            // For example, a 300,000 ms gap after the screen was off is capped to one 15,000 ms
            // interval.
            long span = Math.min(now - lastElapsed, interval);
            lastElapsed = now;
            if (base > 0 && span > 0 && ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive()) {
                // Brightness runs from 0 to 255. For example, on 100 and full 300 at 128 give
                // about 250.6 mA, or about 3759 mA·s over 15 s.
                int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
                result.put(-1, (onMilliAmps + fullMilliAmps * brightness / 255.0) * span / 1000.0);
            }
            return result;
        }
    }
}
