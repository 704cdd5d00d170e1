package com.app.battery.pro.hizar.util;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.app.battery.pro.hizar.bean.UsageBean;
import com.app.battery.pro.hizar.q.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Per-app usage read from the UsageStatsManager event log, and the time formats of the usage
 * screens.
 */
public final class UsageStatsUtils {
    private static final long HOUR = 60 * 60 * 1000;
    private static final long MINUTE = 60 * 1000;
    // UsageEvents.Event.NOTIFICATION_INTERRUPTION, a system-API constant.
    private static final int NOTIFICATION_INTERRUPTION = 12;

    /**
     * One bean per app that was in the foreground between from and to, most used first:
     * lastUsedTime = foreground time, launchCount = times it was switched to, usageCount =
     * notifications it posted, hourlyUsage = foreground time per hour of day. totalUsage holds the
     * device's unlock count for the range on every bean (the usage screens read it from one).
     */
    public static ArrayList<UsageBean> getUsageData(Context context, long from, long to) {
        ArrayList<UsageBean> result = new ArrayList<>();
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return result;
        }
        HashMap<String, UsageBean> beans = new HashMap<>();
        // Start of the open foreground session of each app.
        HashMap<String, Long> resumed = new HashMap<>();
        long unlocks = 0;
        // The app last brought to the foreground: moving between its own activities is no launch.
        String lastResumed = null;
        UsageEvents events;
        try {
            events = manager.queryEvents(from, to);
        } catch (Exception e) {
            return result;
        }
        if (events == null) {
            return result;
        }
        UsageEvents.Event event = new UsageEvents.Event();
        // One Event object is reused and refilled on each step.
        while (events.hasNextEvent() && events.getNextEvent(event)) {
            String pkg = event.getPackageName();
            long time = event.getTimeStamp();
            int type = event.getEventType();
            // Unlocks are counted before the package check. Clearing lastResumed makes the first
            // app resumed after an unlock count as a launch.
            if (type == UsageEvents.Event.KEYGUARD_HIDDEN) {
                unlocks++;
                lastResumed = null;
                continue;
            }
            if (pkg == null) {
                continue;
            }
            UsageBean bean = beans.get(pkg);
            if (bean == null) {
                bean = new UsageBean();
                bean.packageName = pkg;
                beans.put(pkg, bean);
            }
            if (type == UsageEvents.Event.ACTIVITY_RESUMED) {
                // Only the first resume starts the session, so a repeated resume without a pause
                // does not shorten it.
                if (!resumed.containsKey(pkg)) {
                    resumed.put(pkg, time);
                }
                // For example, resumes of A, A, B, A give A two launches and B one.
                if (!pkg.equals(lastResumed)) {
                    bean.launchCount++;
                    lastResumed = pkg;
                }
            } else if (type == UsageEvents.Event.ACTIVITY_PAUSED || type == UsageEvents.Event.ACTIVITY_STOPPED) {
                // remove() means the second event of a pause-and-stop pair finds nothing, so the
                // session is not added twice.
                Long start = resumed.remove(pkg);
                if (start != null) {
                    addSession(bean, start, time);
                }
            } else if (type == NOTIFICATION_INTERRUPTION) {
                bean.usageCount++;
            }
        }
        // Apps still in the foreground count up to the end of the range (or now).
        long end = Math.min(to, System.currentTimeMillis());
        for (String pkg : resumed.keySet()) {
            // Never null: a bean is created before any resume is recorded for its package.
            addSession(beans.get(pkg), resumed.get(pkg), end);
        }
        for (UsageBean bean : beans.values()) {
            // Apps with only notifications, or only empty sessions, are left out.
            if (bean.lastUsedTime <= 0) {
                continue;
            }
            String name = DateUtil.getNameByPackage(context, bean.packageName);
            bean.appName = name == null ? bean.packageName : name;
            bean.totalUsage = unlocks;
            result.add(bean);
        }
        Collections.sort(result, new Comparator<UsageBean>() {
            @Override
            public int compare(UsageBean a, UsageBean b) {
                // Descending by foreground time.
                return Long.compare(b.lastUsedTime, a.lastUsedTime);
            }
        });
        return result;
    }

    // Adds a foreground session to the total and splits it over the hours of the day it spans.
    private static void addSession(UsageBean bean, long start, long end) {
        // Covers zero-length sessions and out-of-order timestamps.
        if (end <= start) {
            return;
        }
        bean.lastUsedTime += end - start;
        Calendar calendar = Calendar.getInstance();
        // Hours are those of the default time zone. For example, 9:50 to 11:10 adds 10 min to hour
        // 9, 60 to hour 10 and 10 to hour 11.
        while (start < end) {
            calendar.setTimeInMillis(start);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            long next = Math.min(end, calendar.getTimeInMillis());
            bean.hourlyUsage[hour] += next - start;
            start = next;
        }
    }

    /** "1h 5min", or "5min" under an hour. */
    public static String formatTime(Context context, long millis) {
        long hours = millis / HOUR;
        // For example, 3,900,000 ms gives 1 h and 5 min. Leftover seconds are dropped.
        long minutes = millis % HOUR / MINUTE;
        String min = minutes + context.getString(R.string.main_minute_unit);
        return hours > 0 ? hours + context.getString(R.string.main_hour_unit) + " " + min : min;
    }

    /** Always hours and minutes, "0h 05min", so the limit list columns line up. */
    public static String formatTimeForUsageLimitList(Context context, long millis) {
        // Locale.ENGLISH keeps ASCII digits in any device locale. For example, 300,000 ms gives
        // "0" and "05" with the unit strings.
        return String.format(Locale.ENGLISH, "%d%s %02d%s", millis / HOUR, context.getString(R.string.main_hour_unit),
                millis % HOUR / MINUTE, context.getString(R.string.main_minute_unit));
    }

    /** Y-axis label of the hourly chart (values in ms): "20min", or "1.5h" from an hour up. */
    public static String formatTimeForChatY(Context context, float millis) {
        if (millis < HOUR) {
            // Truncates, so 59.9 minutes shows as 59.
            return (int) (millis / MINUTE) + context.getString(R.string.main_minute_unit);
        }
        // "0.#" gives one decimal at most, with the default locale's separator: 5,400,000 gives
        // "1.5" and 3,600,000 gives "1".
        return new DecimalFormat("0.#").format(millis / HOUR) + context.getString(R.string.main_hour_unit);
    }
}
