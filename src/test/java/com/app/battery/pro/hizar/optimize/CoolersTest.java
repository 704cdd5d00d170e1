package com.app.battery.pro.hizar.optimize;

import static com.app.battery.pro.hizar.optimize.AppsRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** J8, J9, J10: the phone cooler, the CPU cooler and the memory boost. */
@RunWith(RobolectricTestRunner.class)
public class CoolersTest {
    @Before
    public void setUp() {
        // Animations advance only as await lets looper time pass.
        ShadowChoreographer.setPaused(true);
        Robolectric.buildService(LocalService.class).create();
        runningApps(MAIL, GAME, NEWS);
    }

    private static PhoneCoolerActivity phoneCooler(float temperature) {
        Intent intent = new Intent(app(), PhoneCoolerActivity.class).putExtra("battery_temperature", temperature);
        PhoneCoolerActivity screen = Robolectric.buildActivity(PhoneCoolerActivity.class, intent).setup().get();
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
        assertEquals(3, screen.highCpuApps.size());
        ListView list = screen.findViewById(R.id.lv_consumption_app);
        for (int i = 0; i < screen.highCpuApps.size(); i++) {
            if (GAME.equals(screen.highCpuApps.get(i).packageName)) {
                list.performItemClick(null, i, i);
            }
        }
        screen.findViewById(R.id.save_action).performClick();
        // No overlay permission: the guide's cancel stops the apps in the screen itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        Intent result = awaitStarted(ResultActivity.class);
        assertTrue(stopped(MAIL) && stopped(NEWS));
        assertFalse(stopped(GAME));
        assertEquals(screen.getString(R.string.has_killed_app, 2), result.getStringExtra("desc"));
    }

    @Test
    public void belowTheOverheatingThresholdTheTemperatureIsNormal() {
        SharedPrefsUtils.getLocalSettingShared(app()).edit().putInt("com.over_heating_action_temperature", 45).commit();
        PhoneCoolerActivity screen = phoneCooler(44.9f);
        assertEquals(screen.getString(R.string.normal_temperature_but), title(screen));
    }

    @Test
    public void theCpuCoolerStopsTheSelectedAppsAndRecordsTheCooling() {
        CPUCoolerActivity screen = Robolectric.buildActivity(CPUCoolerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_cpu_apps);
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            if (GAME.equals(((AppOptionBean) list.getAdapter().getItem(i)).versionName)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.rl_item_select).performClick();
            }
        }
        screen.findViewById(R.id.save_action).performClick();
        Intent result = awaitStarted(ResultActivity.class);
        assertTrue(stopped(MAIL) && stopped(NEWS));
        assertFalse(stopped(GAME));
        assertTrue(SharedPrefsUtils.getLocalStatShared(app()).getLong("last_cpu_cooler_time", 0) > 0);
        assertEquals(screen.getString(R.string.has_killed_app, 2), result.getStringExtra("desc"));
    }

    @Test
    public void theMemoryBoostStopsTheSelectedAppsAndRecordsTheBoost() {
        MemoryCleanActivity screen = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_memory_apps);
        await(() -> list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            if ("game".equals(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString())) {
                row.performClick();
            }
        }
        screen.findViewById(R.id.save_action).performClick();
        awaitStarted(ResultActivity.class);
        assertTrue(stopped(MAIL) && stopped(NEWS));
        assertFalse(stopped(GAME));
        SharedPreferences stat = SharedPrefsUtils.getLocalStatShared(app());
        assertTrue(stat.getLong("stat_last_memory_boost_time", 0) > 0);
        assertTrue(stat.getLong("stat_memory_boost_quit_result_time", 0) > 0);
    }
}
