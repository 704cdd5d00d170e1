package com.app.battery.pro.hizar.core.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.app.battery.pro.hizar.util.SharedPrefsUtils;

/**
 * Counts cleanings and rate-prompt showings, and keeps the user's answer to the prompt: "later"
 * holds it back for a day, "rate" or "no" for good.
 */
public final class CleanCounter {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private static final long REMIND_INTERVAL = 24 * 60 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return SharedPrefsUtils.getLocalStatShared(context);
    }

    public static int getCleanTimes(Context context) {
        return prefs(context).getInt("rate_clean_times", 0);
    }

    public static void setCleanTimes(Context context, int times) {
        prefs(context).edit().putInt("rate_clean_times", times).apply();
    }

    public static int getShowTimesByVersion(Context context) {
        // The key holds the version code, so each new version starts counting from 0. If the
        // lookup fails, the counter for version 0 is used.
        return prefs(context).getInt("rate_show_times_" + versionCode(context), 0);
    }

    public static void addShowTimesByVersion(Context context) {
        // This is a read followed by a write, so two calls at the same moment can count once.
        prefs(context).edit().putInt("rate_show_times_" + versionCode(context), getShowTimesByVersion(context) + 1).apply();
    }

    public static boolean getIsAgreeShowDialog(Context context) {
        SharedPreferences prefs = prefs(context);
        // Unset keys give true, 0 and 0, so the prompt may show until the user answers. After
        // "later", setting the day and the interval holds it back. Example: answered at T, it
        // shows again from T + 86,400,000.
        return prefs.getBoolean("rate_agree_show", true)
                && System.currentTimeMillis() >= prefs.getLong("rate_remind_day", 0) + prefs.getLong("rate_remind_interval", 0);
    }

    public static void setAgreeShowDialog(Context context, boolean agree) {
        prefs(context).edit().putBoolean("rate_agree_show", agree).apply();
    }

    public static void setRemindInterval(Context context) {
        prefs(context).edit().putLong("rate_remind_interval", REMIND_INTERVAL).apply();
    }

    public static void setRemindDay(Context context) {
        prefs(context).edit().putLong("rate_remind_day", System.currentTimeMillis()).apply();
    }

    private static long versionCode(Context context) {
        try {
            // getLongVersionCode needs API 28.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
