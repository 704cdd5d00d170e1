package com.app.battery.pro.hizar.settings;

import static com.app.battery.pro.hizar.settings.SettingsTest.await;
import static com.app.battery.pro.hizar.settings.SettingsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.battery.pro.hizar.data.model.database.DatabaseManager;
import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.AppIgnoreListActivity;
import com.app.battery.pro.hizar.q.activity.AutoSavingActivity;
import com.app.battery.pro.hizar.q.activity.SettingsActivity;
import com.app.battery.pro.hizar.q.activity.ShortCutOfQuickSavingActivity;
import com.app.battery.pro.hizar.q.service.LocalService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J34, J31, J32: the ignore list and the two saving passes that spare what it holds. */
@RunWith(RobolectricTestRunner.class)
public class SavingTest {
    static final String MAIL = "com.example.mail", GAME = "com.example.game", CHAT = "com.example.chat", SYS = "com.example.sys";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LocalService> service;

    @Before
    public void setUp() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        service = Robolectric.buildService(LocalService.class).create();
    }

    @After
    public void tearDown() {
        // The database outlives a test (its manager is a static singleton).
        for (String pkg : LocalService.getInstance().findAllWhiteListPkgName()) {
            LocalService.getInstance().deleteWhiteList(pkg);
        }
        service.destroy();
    }

    /** Installed apps, each with a running process named after it (pids past pid_max: no real process). */
    static void runningApps(String... pkgs) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int n = 0; n < pkgs.length; n++) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkgs[n];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkgs[n];
            info.applicationInfo.uid = 10100 + n;
            info.applicationInfo.flags = pkgs[n].equals(SYS) ? ApplicationInfo.FLAG_SYSTEM : 0;
            info.applicationInfo.nonLocalizedLabel = pkgs[n].substring(pkgs[n].lastIndexOf('.') + 1);
            shadowOf(app.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(pkgs[n], 5000000 + n, new String[]{pkgs[n]}));
        }
        shadowOf(am()).setProcesses(processes);
    }

    static ActivityManager am() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    static boolean stopped(String pkg) {
        return shadowOf(am()).isPackageForceStopped(pkg);
    }

    /** A battery_usage row, as the power monitor writes it (uid -1 is the total). */
    private static void usage(int uid, String pkg, long energy) {
        DatabaseManager.instance().getDBHelper().getWritableDatabase().execSQL(
                "insert into battery_usage(uid, name, package_name, current_energy, total_energy) values (?, ?, ?, ?, ?)",
                new Object[]{uid, String.valueOf(pkg), pkg, energy, energy});
    }

    /** The ignore list, opened from its Settings entry. */
    private AppIgnoreListActivity ignoreList() {
        click(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "ignore_list");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AppIgnoreListActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AppIgnoreListActivity.class, open).setup().get();
    }

    private static List<String> rows(Activity screen, int list) {
        ListView view = screen.findViewById(list);
        List<String> pkgs = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            pkgs.add(((WhiteListBean) view.getAdapter().getItem(i)).getPackageinfo());
        }
        return pkgs;
    }

    /** Taps the add (other apps) or delete (ignore list) button of the app's row. */
    private static void tapRow(Activity screen, int list, int button, String pkg) {
        ListView view = screen.findViewById(list);
        view.getAdapter().getView(rows(screen, list).indexOf(pkg), null, view).findViewById(button).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ShortCutOfQuickSavingActivity quickSaving() {
        ShortCutOfQuickSavingActivity pass = Robolectric.buildActivity(ShortCutOfQuickSavingActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        await(() -> pass.findViewById(R.id.result_ll).getVisibility() == View.VISIBLE);
        return pass;
    }

    @Test
    public void theShortcutPassStopsTheRunningUserAppsOffTheIgnoreListAndShowsTheTimeSaved() {
        runningApps(MAIL, GAME, CHAT, SYS);
        usage(-1, null, 1000);
        usage(10100, MAIL, 500);
        AppIgnoreListActivity ignore = ignoreList();
        tapRow(ignore, R.id.nowhite_list, R.id.nowhite_list_item_ok_layout, CHAT);
        assertEquals(Collections.singletonList(CHAT), LocalService.getInstance().findAllWhiteListPkgName());
        assertEquals(Collections.singletonList(CHAT), rows(ignore, R.id.white_list));
        assertFalse(rows(ignore, R.id.nowhite_list).contains(CHAT));

        ShortCutOfQuickSavingActivity pass = quickSaving();
        assertTrue(stopped(MAIL));
        assertTrue(stopped(GAME));
        assertFalse(stopped(CHAT));
        assertFalse(stopped(SYS));
        // MAIL's half of the drain is worth the 100 s cap, GAME (no row) the 20 s floor.
        assertEquals(app.getString(R.string.activity_result_saved_time), text(pass, R.id.quick_saving_result_desc_tv));
        assertEquals("00", text(pass, R.id.text_hour));
        assertEquals("02", text(pass, R.id.text_minute));
        assertEquals(120, app.getSharedPreferences("total_save_time_sf", Context.MODE_PRIVATE).getLong("total_save_time", 0));
        pass.onBackPressed();
        assertTrue(pass.isFinishing());
    }

    @Test
    public void appsStoppedByTheShortcutAreLeftAloneForFifteenMinutes() {
        runningApps(MAIL);
        quickSaving();
        ShortCutOfQuickSavingActivity again = quickSaving();
        assertEquals(app.getString(R.string.activity_result_optimized), text(again, R.id.quick_saving_result_desc_tv));
        assertEquals(View.GONE, again.findViewById(R.id.linear_time).getVisibility());
    }

    @Test
    public void theAutomaticPassSparesTheIgnoreListAndStopsAnAppOnceItIsTakenOff() {
        runningApps(MAIL, CHAT);
        AppIgnoreListActivity ignore = ignoreList();
        tapRow(ignore, R.id.nowhite_list, R.id.nowhite_list_item_ok_layout, CHAT);

        // The pass runs to its result while the spinner turns.
        AutoSavingActivity pass = Robolectric.buildActivity(AutoSavingActivity.class).setup().get();
        await(() -> pass.findViewById(R.id.result_ll).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(true, false), Arrays.asList(stopped(MAIL), stopped(CHAT)));
        assertEquals(app.getString(R.string.save_success), text(pass, R.id.quick_saving_result_desc_tv));
        pass.onBackPressed();
        assertTrue(pass.isFinishing());

        tapRow(ignore, R.id.white_list, R.id.white_list_item_ok_layout, CHAT);
        assertTrue(LocalService.getInstance().findAllWhiteListPkgName().isEmpty());
        assertTrue(rows(ignore, R.id.nowhite_list).contains(CHAT));
        AutoSavingActivity next = Robolectric.buildActivity(AutoSavingActivity.class).setup().get();
        await(() -> next.findViewById(R.id.result_ll).getVisibility() == View.VISIBLE);
        assertTrue(stopped(CHAT));
    }
}
