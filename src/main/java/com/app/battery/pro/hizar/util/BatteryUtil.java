package com.app.battery.pro.hizar.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package and process helpers shared by the scanners and the saver screens.
 */
public final class BatteryUtil {

    /**
     * True when the app is already exempt from battery optimization (always true before API 23).
     */
    public static boolean checkIgnoreBatteryOptimization(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service is treated as exempt.
        return powerManager == null || powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * The first folder below a search path, e.g. "/sdcard/Foo" for "/sdcard/Foo/a/b.log"; null when
     * the path lies under none of them.
     */
    public static String getAppRootDirFromFullPath(List<String> searchPaths, String fullPath) {
        // The first search path that matches wins, so their order matters when one path lies
        // inside another.
        for (String searchPath : searchPaths) {
            // The trailing slash stops "/sdcard" from matching "/sdcard2/Foo/x".
            String prefix = searchPath.endsWith("/") ? searchPath : searchPath + "/";
            if (fullPath.startsWith(prefix)) {
                // The search starts after the prefix, so the first slash found ends the top
                // folder. With no further slash, as for "/sdcard/Foo", the whole path is returned.
                int end = fullPath.indexOf('/', prefix.length());
                return end == -1 ? fullPath : fullPath.substring(0, end);
            }
        }
        return null;
    }

    public static long getInstallTimeByPackageName(Context context, String packageName, PackageManager packageManager) {
        try {
            return packageManager.getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found reads as installed just now.
            return System.currentTimeMillis();
        }
    }

    /**
     * Installed packages mapped to their labels.
     */
    public static Map<String, String> getInstalledAppMap(Context context) {
        Map<String, String> apps = new HashMap<>();
        PackageManager packageManager = context.getPackageManager();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            apps.put(info.packageName, String.valueOf(info.loadLabel(packageManager)));
        }
        return apps;
    }

    /**
     * The process's total PSS in bytes.
     */
    public static long getMemorySizebyPid(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{pid});
        // getTotalPss is in kB, so multiplying by 1024 gives bytes. The long literal avoids int
        // overflow: 3,000,000 kB becomes 3,072,000,000 bytes, which is past Integer.MAX_VALUE.
        return infos == null || infos.length == 0 ? 0 : infos[0].getTotalPss() * 1024L;
    }

    /**
     * The package used most recently in the last minute (the foreground app), from usage stats;
     * null without usage access.
     */
    public static String getProcessNew(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Daily buckets that overlap the last 60 seconds. Without usage access the list is empty,
        // so the result is null.
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now);
        UsageStats top = null;
        for (UsageStats stat : stats) {
            // A strict comparison keeps the first bucket on a tie.
            if (top == null || stat.getLastTimeUsed() > top.getLastTimeUsed()) {
                top = stat;
            }
        }
        return top == null ? null : top.getPackageName();
    }

    public static boolean isInputMethodApp(Context context, String packageName) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Installed input methods are checked first. The default method setting has the form
        // "package/class", and the slash keeps "com.foo" from matching "com.foobar/...".
        for (InputMethodInfo info : manager.getInputMethodList()) {
            if (packageName.equals(info.getPackageName())) {
                return true;
            }
        }
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return current != null && current.startsWith(packageName + "/");
    }

    public static boolean isSystemApp(PackageInfo packageInfo) {
        // FLAG_UPDATED_SYSTEM_APP keeps a system app that has been updated counted as a system
        // app.
        return packageInfo.applicationInfo != null
                && (packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * A system package, or one signed with the platform's own certificate.
     */
    public static boolean isThisASystemPackage(PackageManager packageManager, PackageInfo packageInfo) {
        if (isSystemApp(packageInfo)) {
            return true;
        }
        try {
            PackageInfo system = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            // Only the first signature of each package is compared. packageInfo must have been
            // fetched with GET_SIGNATURES; otherwise its signatures are null and the result is
            // false.
            return packageInfo.signatures != null && packageInfo.signatures.length > 0 && system.signatures != null
                    && system.signatures.length > 0 && system.signatures[0].equals(packageInfo.signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
