/*
 * Reads memory figures and asset or preference values, and builds, removes and requests launcher
 * shortcuts. getTotalMemory(Context) caches the /proc/meminfo figure from getTotalMemory() in the
 * local stat preferences under total_memory. setUpQuickSavingShortCut combines removeShortcut and
 * getShortCutIntent, then either requests a pinned shortcut or sends the install broadcast. It
 * records in preferences that it ran, so later calls do nothing unless asked to recreate.
 */
package com.app.battery.pro.hizar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.ShortCutOfQuickSavingActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

public final class SystemUtils {

    /**
     * Returns the system's available memory in bytes.
     */
    public static long getAvailMemory(Context context) {

        // availMem is filled in by getMemoryInfo, so that call must come before the field is read.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 获取 dbversion
     */
    public static long getDbversionAssets(Context context, String filepath) {
        // Reads only the first line of the asset and parses it as a long. A missing asset, an
        // empty asset (readLine returns null) or non-numeric text is printed and leaves the result
        // 0.
        long dbversion = 0;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open(filepath));
            BufferedReader bufReader = new BufferedReader(inputStreamReader);

            String line = "";
            line = bufReader.readLine();
            if (line != "") {
                dbversion = Long.parseLong(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbversion;
    }

    public static long getLionRuledbSP_CacheDbversion(Context context) {
        // Returns the dbversion stored in the local stat preferences, or 0 when none was saved.
        return SharedPrefsUtils.getLocalStatShared(context).getLong("dbversion", 0);
    }

    public static Intent getShortCutIntent(Context context, int iconId, int nameId, Class<?> clazz, boolean allowRepeat) {
        return getShortCutIntent(context, iconId, context.getString(nameId), clazz, allowRepeat);
    }

    public static Intent getShortCutIntent(Context context, int iconId, String name, Class<?> clazz, boolean allowRepeat) {
        // Builds the launcher install broadcast: the icon as a resource reference, the label,
        // duplicate set to false, and the launch intent nested under the shortcut INTENT extra.
        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context, iconId));
        installIntent.putExtra("android.intent.extra.shortcut.NAME", name);
        installIntent.putExtra("duplicate", false);
        Intent launchIntent = new Intent(context, clazz);
        launchIntent.setAction("android.intent.action.MAIN");
        // NEW_TASK with CLEAR_TOP makes a tap start clazz in its own task and clears activities
        // above an existing instance of it.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        installIntent
                .putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
        return installIntent;

    }

    public static long getTotalMemory() {
        String firstLine;
        String[] fields;
        long initial_memory = 0;
        try {

            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();//meminfo

            // Only the first line is parsed, expected in a form like "MemTotal: 3848464 kB".
            // Splitting on whitespace puts the number in fields[1], and 3848464 * 1024 =
            // 3940827136 bytes. Any failure returns 0.
            fields = firstLine.split("\\s+");

            // total Memory
            initial_memory = Long.parseLong(fields[1]) * 1024;
            reader.close();
            fileReader.close();
        } catch (Exception e) {
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        return initial_memory;
    }

    public static long getTotalMemory(Context context) {
        long total_mem = 0;
        try {
            // A cached value is reused. A read that throws, for example when the key holds another
            // type, or a stored 0 leads to reading /proc/meminfo again and caching the result with
            // apply.
            total_mem = SharedPrefsUtils.getLocalStatShared(context)
                    .getLong("total_memory", 0);
        } catch (Exception e) {
            total_mem = getTotalMemory();
            SharedPrefsUtils.getLocalStatShared(context).edit()
                    .putLong("total_memory", total_mem).apply();
        }
        if (0 == total_mem) {
            total_mem = getTotalMemory();
            SharedPrefsUtils.getLocalStatShared(context).edit()
                    .putLong("total_memory", total_mem).apply();
        }
        return total_mem;

    }

    /**
     * 删除桌面快捷方式
     */
    public static void removeShortcut(Context context, Class<?> clazz, int stringId) {
        // The uninstall broadcast uses the same extra keys and the same label resource that
        // getShortCutIntent uses for installing.
        Intent shortcut = new Intent(context.getApplicationContext(), clazz);
        shortcut.setAction(Intent.ACTION_MAIN);

        // 快捷方式名称
        Intent intent = new Intent();
        intent.putExtra("android.intent.extra.shortcut.INTENT", shortcut);
        intent.putExtra("android.intent.extra.shortcut.NAME", context.getString(stringId));
        intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 创建快速存电快捷方式
     */
    public static void setUpQuickSavingShortCut(Context context, boolean... recreate) {
        // Runs when the first optional flag is true or when the created flag in the local stat
        // preferences is unset. A call with no arguments after a first run does nothing.
        if ((recreate != null && recreate.length > 0 && recreate[0])
                || !SharedPrefsUtils.getLocalStatShared(context)
                .getBoolean(
                        "com.app.battery.pro.hizar.q.shortcut_of_quicksaving_created",
                        false)) {
            removeShortcut(context, ShortCutOfQuickSavingActivity.class,
                    R.string.shortcut_name_of_quick_saving);
            Intent install = getShortCutIntent(context,
                    R.drawable.shortcut_of_quick_saving,
                    R.string.shortcut_name_of_quick_saving,
                    ShortCutOfQuickSavingActivity.class, true);
            // From API 26 launchers ignore the broadcast; the shortcut is asked for as a pin instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The pin request uses the fixed id quick_saving and reuses the launch intent
                // nested in the install intent. No callback is passed, so the outcome of the
                // request is not observed here.
                ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, "quick_saving")
                        .setShortLabel(context.getString(R.string.shortcut_name_of_quick_saving))
                        .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_of_quick_saving))
                        .setIntent(install.getParcelableExtra("android.intent.extra.shortcut.INTENT")).build(), null);
            } else {
                context.sendBroadcast(install);
            }
            // commit writes synchronously. The flag is set whether or not the pin was accepted, so
            // only a recreate value of true runs the setup again.
            SharedPrefsUtils.getLocalStatShared(context).edit()
                    .putBoolean(
                            "com.app.battery.pro.hizar.q.shortcut_of_quicksaving_created",
                            true).commit();
        }
    }
}
