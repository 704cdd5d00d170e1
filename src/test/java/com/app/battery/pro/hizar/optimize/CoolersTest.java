package com.app.battery.pro.hizar.optimize;

import static com.app.battery.pro.hizar.optimize.AppsRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.bean.AppOptionBean;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.CPUCoolerActivity;
import com.app.battery.pro.hizar.q.activity.MemoryCleanActivity;
import com.app.battery.pro.hizar.q.activity.PhoneCoolerActivity;
import com.app.battery.pro.hizar.q.activity.ResultActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** J8, J9, J10: the phone cooler, the CPU cooler and the memory boost. */
@RunWith(RobolectricTestRunner.class)
public class CoolersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Animations advance only as await lets looper time pass.
        ShadowChoreographer.setPaused(true);
        // Not kept or destroyed; it only needs to exist while the screens run.
        Robolectric.buildService(LocalService.class).create();
        runningApps(MAIL, GAME, NEWS);
    }

    private static PhoneCoolerActivity phoneCooler(float temperature) {
        Intent intent = new Intent(app(), PhoneCoolerActivity.class).putExtra("battery_temperature", temperature);
        PhoneCoolerActivity screen = Robolectric.buildActivity(PhoneCoolerActivity.class, intent).setup().get();
        // The list becomes visible once the scan has finished.
        await(() -> screen.findViewById(R.id.lv_consumption_app).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String title(PhoneCoolerActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_app_list_title)).getText().toString();
    }

    @Test
    public void atTheOverheatingThresholdTheCoolerStopsTheSelectedApps() {
        PhoneCoolerActivity screen = phoneCooler(40f);
        assertEquals(screen.getString(R.string.consump_apps), title(screen));
        // All three running apps are listed, and all are selected to start with.
        assertEquals(3, screen.highCpuApps.size());
        ListView list = screen.findViewById(R.id.lv_consumption_app);
        for (int i = 0; i < screen.highCpuApps.size(); i++) {
            if (GAME.equals(screen.highCpuApps.get(i).packageName)) {
                // A click on a selected row unselects it, so only GAME is kept. The null view
                // works because only the position is passed on.
                list.performItemClick(null, i, i);
            }
        }
        screen.findViewById(R.id.save_action).performClick();
        // No overlay permission: the guide's cancel stops the apps in the screen itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        Intent result = awaitStarted(ResultActivity.class);
        assertTrue(stopped(MAIL) && stopped(NEWS));
        assertFalse(stopped(GAME));
        // Two apps stopped: MAIL and NEWS.
        assertEquals(screen.getString(R.string.has_killed_app, 2), result.getStringExtra("desc"));
    }

    @Test
    public void belowTheOverheatingThresholdTheTemperatureIsNormal() {
        // Raises the threshold to 45, so 44.9 is just below it.
        SharedPrefsUtils.getLocalSettingShared(app()).edit().putInt("com.over_heating_action_temperature", 45).commit();
        PhoneCoolerActivity screen = phoneCooler(44.9f);
        assertEquals(screen.getString(R.string.normal_temperature_but), title(screen));
    }

    /** Since Android 5.1 an app sees its own process only: the other apps are found installed. */
    private static void ownProcessOnly() {
        // Only the app's own process is running, so the three apps must be found through the
        // package manager.
        shadowOf(am()).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 4000000, new String[]{app().getPackageName()})));
    }

    /** The CPU cooler's list of the installed user apps, once shown. */
    private static CPUCoolerActivity cpuCooler() {
        ownProcessOnly();
        CPUCoolerActivity screen = Robolectric.buildActivity(CPUCoolerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_cpu_apps);
        // The adapter is set only once the worker thread's scan is done.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        return screen;
    }

    private static void unselectCpu(CPUCoolerActivity screen, String... pkgs) {
        ListView list = screen.findViewById(R.id.lv_cpu_apps);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by comparing versionName with the package names given.
            if (Arrays.asList(pkgs).contains(((AppOptionBean) list.getAdapter().getItem(i)).versionName)) {
                // Every row starts selected, so a click here unselects it.
                list.getAdapter().getView(i, null, list).findViewById(R.id.rl_item_select).performClick();
            }
        }
    }

    /** The memory boost's list of the installed user apps, once shown. */
    private static MemoryCleanActivity memoryBoost() {
        ownProcessOnly();
        MemoryCleanActivity screen = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_memory_apps);
        // Waits for three laid-out rows, not just adapter items, since the rows themselves are
        // clicked.
        await(() -> list.getChildCount() == 3);
        return screen;
    }

    /**
     * Matched on the labels from AppsRig.runningApps.
     */
    private static void unselectMemory(MemoryCleanActivity screen, String... labels) {
        RecyclerView list = screen.findViewById(R.id.rv_memory_apps);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Arrays.asList(labels).contains(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString())) {
                row.performClick();
                // A tap rebinds every row, and the next tap counts once that layout has run.
                await(() -> !list.hasPendingAdapterUpdates());
            }
        }
    }

    @Test
    public void theCpuCoolerStopsTheSelectedAppsAndRecordsTheTemperatureReadAfter() throws Exception {
        File sensor = folder.newFile();
        // The screen reads 52 when it opens.
        Files.write(sensor.toPath(), "52".getBytes());
        SharedPrefsUtils.getLocalStatShared(app()).edit().putString("cpu_temp_path", sensor.getPath()).commit();
        CPUCoolerActivity screen = cpuCooler();
        unselectCpu(screen, GAME);
        // Rewritten to 48 before the save, so a recorded 48 shows the temperature is read again
        // after the apps are stopped.
        Files.write(sensor.toPath(), "48".getBytes());
        screen.findViewById(R.id.save_action).performClick();
        Intent result = awaitStarted(ResultActivity.class);
        assertTrue(stopped(MAIL) && stopped(NEWS));
        assertFalse(stopped(GAME));
        SharedPreferences stat = SharedPrefsUtils.getLocalStatShared(app());
        assertTrue(stat.getLong("last_cpu_cooler_time", 0) > 0);
        assertEquals(48, stat.getInt("last_cpu_cooler_temp", 0));
        // Two apps stopped: MAIL and NEWS.
        assertEquals(screen.getString(R.string.has_killed_app, 2), result.getStringExtra("desc"));
    }

    @Test
    public void theMemoryBoostStopsTheSelectedAppsAndRecordsTheBoost() {
        MemoryCleanActivity screen = memoryBoost();
        unselectMemory(screen, "game");
        screen.findViewById(R.id.save_action).performClick();
        awaitStarted(ResultActivity.class);
        assertTrue(stopped(MAIL) && stopped(NEWS));
        assertFalse(stopped(GAME));
        SharedPreferences stat = SharedPrefsUtils.getLocalStatShared(app());
        assertTrue(stat.getLong("stat_last_memory_boost_time", 0) > 0);
        assertTrue(stat.getLong("stat_memory_boost_quit_result_time", 0) > 0);
    }

    @Test
    public void aCoolingOrBoostThatStopsNothingRecordsNothing() {
        CPUCoolerActivity cooler = cpuCooler();
        // Every app is unselected, so the save has nothing to stop.
        unselectCpu(cooler, MAIL, GAME, NEWS);
        cooler.findViewById(R.id.save_action).performClick();
        MemoryCleanActivity boost = memoryBoost();
        unselectMemory(boost, "mail", "game", "news");
        boost.findViewById(R.id.save_action).performClick();
        SharedPreferences stat = SharedPrefsUtils.getLocalStatShared(app());
        assertFalse(stat.contains("last_cpu_cooler_time") || stat.contains("last_cpu_cooler_temp"));
        assertFalse(stat.contains("stat_last_memory_boost_time"));
    }
}
