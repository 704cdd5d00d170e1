/*
 * Static helpers for MD5 hex digests, date strings and local day boundaries, byte-size text,
 * dp-to-pixel conversion, package label and icon lookup, running-app checks, storage path
 * expansion and font-icon view backgrounds. valueToDiskSize joins formatSize and getUnitString,
 * which switch units at the same 1024-based thresholds. openBoostCharging, closeBoostCharging and
 * isOpenBoostChargingLocal share the "boost_charging" flag in the local settings preferences. The
 * three icon setters all size the icon through the float dpToPx.
 */
package com.app.battery.pro.hizar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;

import com.app.battery.pro.hizar.q.R;
import com.shamanland.fonticon.FontIconDrawable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class DateUtil {
    public static String MD5Encode(String str) {
        try {
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending into "ffffff.."
                // strings.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    // Pads single-digit bytes, so 0x0a becomes "0a". The result is always 32
                    // lowercase hex characters.
                    stringBuffer.append(0);
                }
                stringBuffer.append(hex);
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean canDrawOverlays(Context context) {
        // Before API 23 this returns true without calling Settings.canDrawOverlays, which exists
        // only from API 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void closeBoostCharging(Context context) {
        SharedPrefsUtils.getLocalSettingShared(context).edit().putBoolean("boost_charging", false).commit();
    }

    public static int daysBetween(long startMillis, long endMillis) {
        // Formatting to yyyy-MM-dd and parsing back moves the start to local midnight of its day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startDay = dateFormat.format(new Date(startMillis));
        Date dayStart;
        int days;
        try {
            dayStart = dateFormat.parse(startDay);
            // The division truncates. A start at 23:00 on day 1 and an end at 01:00 on day 3 are
            // 49 hours apart after truncation, so the result is 2. A long too large for an int
            // makes Integer.valueOf throw, and the catch then returns 0.
            days = Integer.valueOf(String.valueOf((endMillis - dayStart.getTime()) / DateUtils.DAY_IN_MILLIS));
        } catch (Exception e) {
            e.printStackTrace();
            days = 0;
        }
        return days;
    }

    public static float dpToPx(Context context, float dp) {
        // Adds 0.5 without truncating, so density 2 and 10 dp give 20.5, not 20.
        return (context.getResources().getDisplayMetrics().density * dp) + 0.5f;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds half up for positive values. Density 1.5 and 3 dp
        // give 4.5 + 0.5 = 5.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Replaces each control character below space and each DEL (127) with a space, so the length
     * is kept. Null or empty input returns "".
     */
    public static String filter(String str) {
        int i = 0;
        if (str == null || str.length() <= 0) {
            return "";
        }
        char[] chars = str.toCharArray();
        while (true) {
            if (i >= chars.length) {
                return new String(chars);
            }
            if (chars[i] < ' ' || chars[i] == 127) {
                chars[i] = ' ';
            }
            i++;
        }
    }

    public static String formatSize(long size) {
        int length;
        String formatted;
        if (size == 0) {
            return "0";
        }
        // An English locale keeps the separator a dot, which the cut-off logic below searches for.
        // The separately built DecimalFormat is used only if the locale instance is not a
        // DecimalFormat.
        NumberFormat numberFormat = DecimalFormat.getInstance(Locale.ENGLISH);
        DecimalFormat decimalFormat = new DecimalFormat("###.00");
        if (numberFormat instanceof DecimalFormat) {
            decimalFormat = (DecimalFormat) numberFormat;
            decimalFormat.applyPattern("###.00");
        }
        // The long is widened to float for these comparisons. The thresholds are 2^30, 2^20 and
        // 2^10.
        if (size >= 1.07374182E9f) {
            formatted = decimalFormat.format(size / 1.07374182E9f);
        } else if (size >= 1048576.0f) {
            formatted = decimalFormat.format(size / 1048576.0f);
        } else if (size >= 1024.0f) {
            formatted = decimalFormat.format(size / 1024.0f);
        } else {
            formatted = decimalFormat.format((float) size);
        }
        // With three integer digits the string is cut before the dot, otherwise after four chars.
        if (3 == formatted.indexOf('.')) {
            length = 3;
        } else {
            length = 4;
            if (formatted.length() < 4) {
                length = formatted.length();
            }
        }
        // For 1536 bytes, 1.5 KB formats as "1.50", which has four characters and stays whole. For
        // 123456789 bytes, about 117.74 MB, the dot sits at index 3, giving "117". For 12.5 MB,
        // "12.50" is cut to "12.5".
        return formatted.substring(0, length);
    }

    public static String getDateStringForToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    public static String getDateStringFromLong2(long millis) {
        // Month-first order, unlike the year-first getDateStringForToday.
        return new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * dayOffset counts days from today: 0 today, -1 yesterday.
     */
    public static long getDayEndTime(int dayOffset) {
        // The day offset is applied before the clock fields are set, so the result is the last
        // millisecond of that local day. Together with getDayStartTime it gives an inclusive range
        // for one day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    public static long getDayStartTime(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Midnight, the first millisecond of the offset day in the default time zone.
        return calendar.getTime().getTime();
    }

    public static long[] getHMStringByTime(long millis) {
        // Returns whole hours, then the leftover minutes plus one, as numbers and not as text. 90
        // minutes gives {1, 31}, and exactly 60 minutes gives {1, 1}.
        return new long[]{millis / DateUtils.HOUR_IN_MILLIS, 1 + ((millis % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS)};
    }

    public static int getHour() {
        // Hour of day, 0 to 23.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static String getHourString(long millis) {
        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so the
        // boxed Long works like a Date.
        return new SimpleDateFormat("HH", Locale.ENGLISH).format(Long.valueOf(millis));
    }

    public static int getIntColor(Context context, int attr) {
        // Resolves theme attribute attr, falling back to battery_green_dark. The array is recycled
        // before returning.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{attr});
        int color = attributes.getColor(0, context.getResources().getColor(R.color.battery_green_dark));
        attributes.recycle();
        return color;
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String getNameByPackage(Context context, String packageName) {
        // Empty or null names return null before PackageManager is queried.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES widens the lookup to packages removed but with data kept.
            // An unknown package throws, and the catch turns that into null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getPackageIcon(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.loadIcon(packageManager);
        } catch (Throwable e) {
            return null;
        }
    }

    public static int getScreenHeight(Context context) {
        // Height in pixels of the default display, read through WindowManager.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public static String getTimeHMString(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(millis));
    }

    public static String getTodayDate() {
        return new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(new Date());
    }

    public static int getTodayDayInYear1() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Day of year, starting at 1.
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static String getTodayMMyyyy() {
        return new SimpleDateFormat("MM-yyyy", Locale.ENGLISH).format(new Date());
    }

    public static String getUnitString(long size) {
        // Uses the same thresholds as formatSize. The initial "KB" survives only for zero or
        // negative sizes, and 500 gives "B".
        String unit = "KB";
        if (size >= 1.07374182E9f) {
            unit = "GB";
        } else if (size >= 1048576.0f) {
            unit = "MB";
        } else if (size >= 1024.0f) {
            unit = "KB";
        } else if (size > 0.0f) {
            unit = "B";
        }
        return unit;
    }

    public static int getWeek() {
        // Sunday = 1.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int[] getWeekdaysIntArray(String csv) {
        // The parts are not trimmed, so "1, 2" or an empty string makes Integer.valueOf throw
        // NumberFormatException.
        String[] parts = csv.split(",");
        int[] weekdays = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            weekdays[i] = Integer.valueOf(parts[i]);
        }
        return weekdays;
    }

    public static int installDaysBetweenNow(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Same midnight truncation as daysBetween, applied to this app's own install time, with
        // the current time as the end.
        String installDay = dateFormat.format(new Date(BatteryUtil.getInstallTimeByPackageName(context, context.getPackageName(), context.getPackageManager())));
        Date dayStart;
        int days;
        try {
            dayStart = dateFormat.parse(installDay);
            days = Integer.valueOf(String.valueOf((System.currentTimeMillis() - dayStart.getTime()) / DateUtils.DAY_IN_MILLIS));
        } catch (Exception e) {
            e.printStackTrace();
            days = 0;
        }
        return days;
    }

    public static boolean isAppRunning(Context context, String name) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses().iterator();
        boolean running = false;
        while (processes.hasNext()) {
            // Process names must match exactly.
            if (processes.next().processName.equals(name)) {
                running = true;
                break;
            }
        }
        // Running services are only checked when no process matched
        if (!running) {
            // Looks at no more than 500 running services and compares each service's package name.
            Iterator<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(500).iterator();
            while (services.hasNext()) {
                if (name.equals(services.next().service.getPackageName())) {
                    running = true;
                    break;
                }
            }
        }
        return running;
    }

    public static boolean isOpenBoostChargingLocal(Context context) {
        // Defaults to true, so the flag counts as on until closeBoostCharging stores false. commit
        // writes synchronously.
        return SharedPrefsUtils.getLocalSettingShared(context).getBoolean("boost_charging", true);
    }

    public static void openBoostCharging(Context context) {
        SharedPrefsUtils.getLocalSettingShared(context).edit().putBoolean("boost_charging", true).commit();
    }

    public static String replacepathutilchar(String path, String packageName) {
        String result;
        // Both characters are read before the marker check, so any path shorter than two
        // characters throws StringIndexOutOfBoundsException.
        char marker = path.charAt(0);
        char dirCode = path.charAt(1);
        String cachePath = "/Android/data/" + packageName + "/cache";
        String filesPath = "/Android/data/" + packageName + "/files";
        String dataPath = "/Android/data/" + packageName + "/";
        if (marker != '@') {
            return path;
        }
        StringBuilder builder;
        switch (dirCode) {
            // With package "a.b", "@1/img" becomes "/Android/data/a.b/cache/img" and "@2/x"
            // becomes "/Android/data/a.b/files/x".
            case '1':
                builder = new StringBuilder((path.length() - 2) + cachePath.length());
                builder.append(cachePath);
                builder.append(path.substring(2));
                result = builder.toString();
                break;
            case '2':
                builder = new StringBuilder((path.length() - 2) + filesPath.length());
                builder.append(filesPath);
                builder.append(path.substring(2));
                result = builder.toString();
                break;
            case '3':
                // dataPath already ends in a slash, so "@3x" becomes "/Android/data/a.b/x".
                StringBuilder dataBuilder = new StringBuilder((path.length() - 2) + dataPath.length());
                dataBuilder.append(dataPath);
                dataBuilder.append(path.substring(2));
                return dataBuilder.toString();
            default:
                // Any other digit after '@' leaves the path unchanged.
                return path;
        }
        return result;
    }

    public static void setSvg(View view, Context context, int iconRes, float sizeDp) {
        // The icon takes the theme's icon_color, or white if the attribute is unset. setbackSvg
        // keeps the font icon's own color, and setbgSvg takes the color from the caller.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_color});
        int color = attributes.getColor(0, context.getResources().getColor(R.color.white));
        attributes.recycle();
        FontIconDrawable icon = FontIconDrawable.inflate(context, iconRes);
        icon.setTextColor(color);
        // Uses the float dpToPx, so the text size carries the extra 0.5 px.
        icon.setTextSize(dpToPx(context, sizeDp));
        view.setBackgroundDrawable(icon);
    }

    public static void setbackSvg(View view, Context context, int iconRes, float sizeDp) {
        FontIconDrawable icon = FontIconDrawable.inflate(context, iconRes);
        icon.setTextSize(dpToPx(context, sizeDp));
        view.setBackgroundDrawable(icon);
    }

    public static void setbgSvg(View view, Context context, int iconRes, float sizeDp, int color) {
        FontIconDrawable icon = FontIconDrawable.inflate(context, iconRes);
        icon.setTextColor(color);
        icon.setTextSize(dpToPx(context, sizeDp));
        view.setBackgroundDrawable(icon);
    }

    public static String valueToDiskSize(long size) {
        // Zero returns early because formatSize would give "0" and getUnitString "KB" anyway. 1536
        // gives "1.50KB".
        if (size == 0) {
            return "0KB";
        }
        return formatSize(size) + getUnitString(size);
    }
}
