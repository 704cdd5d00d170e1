package com.app.battery.pro.hizar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.app.battery.pro.hizar.AppDriver;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.DetailsActivity;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.QuitGuideActivity;
import com.app.battery.pro.hizar.q.activity.SettingsActivity;
import com.app.battery.pro.hizar.q.activity.UsageOverviewActivity;
import com.app.battery.pro.hizar.q.view.ElectricPower;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.SystemUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** J5 / J35: the dashboard's figures, its drawer and the quit prompts on Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final AppDriver driver = new AppDriver();

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of main-looper time lets the dashboard's delayed updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void back(Activity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardShowsBatteryTemperatureTimeLeftAndMemory() {
        driver.battery(45, 387, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // A quarter of memory free means 75% used.
        driver.availableMemory(SystemUtils.getTotalMemory() / 4);
        MainActivity main = main();
        // The gauge shows 3.6 degrees of arc per percent: 45% gives 162 and 90% gives 324.
        assertEquals(162f, ((ElectricPower) main.findViewById(R.id.electrcPower)).getProgress(), 0.01f);
        assertEquals("Battery temperature: 38.7℃", text(main, R.id.tv_battery_current_temp));
        assertEquals("Memory used: 75%", text(main, R.id.tv_memory_usage));
        int minutesAt45 = Integer.parseInt(text(main, R.id.text_hour_activity_main)) * 60 + Integer.parseInt(text(main, R.id.text_minute_activity_main));

        // A fuller battery lasts longer; Fahrenheit shows whole degrees.
        SharedPrefsUtils.getLocalSettingShared(main).edit().putString("temperature_type", "1").commit();
        // The unit preference was committed synchronously just above, so this broadcast's refresh
        // already reads Fahrenheit.
        driver.battery(90, 387, BatteryManager.BATTERY_STATUS_DISCHARGING);
        shadowOf(Looper.getMainLooper()).idle();
        int minutesAt90 = Integer.parseInt(text(main, R.id.text_hour_activity_main)) * 60 + Integer.parseInt(text(main, R.id.text_minute_activity_main));
        // Time left scales with the level; the one-minute allowance covers rounding.
        assertEquals(minutesAt45 * 2, minutesAt90, 1);
        // 38.7℃ is 101.66℉, and the whole-degree display truncates it to 101.
        assertEquals("Battery temperature: 101℉", text(main, R.id.tv_battery_current_temp));
        assertEquals(324f, ((ElectricPower) main.findViewById(R.id.electrcPower)).getProgress(), 0.01f);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = main();
        main.findViewById(R.id.settings_linear).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.detail_linear).performClick();
        assertEquals(DetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.record_linear).performClick();
        assertEquals(UsageOverviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsOneQuitPromptThenExitsOnADoubleBack() {
        MainActivity main = main();
        back(main);
        // Without overlay permission, the first Back shows the quit dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        back(main);
        assertFalse(main.isFinishing());
        // The second Back only warns; the third exits and records that the dialog was shown.
        assertEquals(main.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(SharedPrefsUtils.getLocalStatShared(main).getBoolean("is_main_alert_dialog", false));
    }

    @Test
    public void quitGuideAnswersQuitAndTheDashboardCloses() {
        // With overlay permission, Back starts the quit guide for a result instead of showing the
        // dialog.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = main();
        back(main);
        Intent prompt = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(R.layout.dialog_ignore_battery_optimization_remind, prompt.getIntExtra("layout_id", 0));

        QuitGuideActivity guide = Robolectric.buildActivity(QuitGuideActivity.class, prompt).setup().get();
        guide.findViewById(R.id.btn_quit).performClick();
        assertTrue(guide.isFinishing());
        // RESULT_FIRST_USER is the quit answer.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(guide).getResultCode());
        // The result is handed back by hand; only then does the dashboard finish.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_FIRST_USER, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void junkPromptCarriesTheJunkSizeAndStampsItsTime() {
        Intent intent = new Intent(driver.app, QuitGuideActivity.class)
                .putExtra("layout_id", R.layout.dialog_quit_clear_prompt).putExtra("long_data", 3L * 1024 * 1024);
        QuitGuideActivity guide = Robolectric.buildActivity(QuitGuideActivity.class, intent).setup().get();
        assertEquals("3.00MB of junk is still on your phone.", text(guide, R.id.tv_quit_message));
        // Opening the prompt stamps its time.
        assertTrue(SharedPrefsUtils.getLocalStatShared(guide).getLong("stat_clean_quit_dialog_time", 0) > 0);
        guide.findViewById(R.id.btn_action).performClick();
        assertNotNull(shadowOf(guide).getNextStartedActivity());
    }
}
