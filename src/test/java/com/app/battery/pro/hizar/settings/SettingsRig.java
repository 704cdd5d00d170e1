package com.app.battery.pro.hizar.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.SettingsActivity;
import com.app.battery.pro.hizar.q.activity.ShortCutOfQuickSavingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Device state, taps and waiting for the settings area's tests. */
final class SettingsRig {
    /**
     * The one package that runningApps installs with FLAG_SYSTEM; every other package it is given
     * is a plain app.
     */
    static final String SYS = "com.example.sys";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * EXTRA_SCALE is fixed at 100, so level reads as a percent. The temperature is in tenths of a
     * degree: 300 gives 30°C. Because the broadcast is sticky, receivers registered after it still
     * get it.
     */
    static void battery(int level, int tenthsCelsius) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius));
    }

    /**
     * Advances the main looper by a fixed 600 ms of fake time, enough for posted and delayed UI
     * work to run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Lets time pass in 100 ms steps, giving the app's worker threads real time too, until done. */
    static void await(BooleanSupplier done) {
        // At most 600 rounds, which is 60 s of looper time and about 6 s of real sleep. If the
        // condition never holds, the assert below fails rather than hanging.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the row of the preference with this key. */
    static void click(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Some adapter rows are not Preferences, so their items are skipped before the key is
            // compared.
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Reached when no row carries the key, for example a preference removed from the screen.
        throw new AssertionError("no row " + key);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static ActivityManager am() {
        return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Installed apps (SYS a system one), each with a running process (pids past pid_max: no real process). */
    static void runningApps(String... pkgs) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int n = 0; n < pkgs.length; n++) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkgs[n];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkgs[n];
            // Gives each package its own uid, 10100, 10101 and so on.
            info.applicationInfo.uid = 10100 + n;
            info.applicationInfo.flags = pkgs[n].equals(SYS) ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app().getPackageManager()).installPackage(info);
            // Pids start at 5,000,000, above pid_max, so no real process can be reached by them.
            processes.add(new ActivityManager.RunningAppProcessInfo(pkgs[n], 5000000 + n, new String[]{pkgs[n]}));
        }
        shadowOf(am()).setProcesses(processes);
    }

    static boolean stopped(String pkg) {
        return shadowOf(am()).isPackageForceStopped(pkg);
    }

    /** A tap on the quick-saving shortcut, up to the result. */
    static ShortCutOfQuickSavingActivity quickSaving() {
        // setup() runs create, start and resume before the wait for result_ll to show.
        ShortCutOfQuickSavingActivity pass = Robolectric.buildActivity(ShortCutOfQuickSavingActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        await(() -> pass.findViewById(R.id.result_ll).getVisibility() == View.VISIBLE);
        return pass;
    }
}
