package com.app.battery.pro.hizar.settings;

import static com.app.battery.pro.hizar.settings.SettingsRig.app;
import static com.app.battery.pro.hizar.settings.SettingsRig.await;
import static com.app.battery.pro.hizar.settings.SettingsRig.click;
import static com.app.battery.pro.hizar.settings.SettingsRig.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.SettingsActivity;
import com.app.battery.pro.hizar.q.activity.ShortCutOfQuickSavingActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.view.preference.CustomerCheckPreference;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** J33, J3, J31: the settings screen, its store and the events it sends LocalService. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Notification id 10018 is the ongoing one whose tv_cooler shows the battery temperature.
     */
    private final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    private ServiceController<LocalService> service;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        // 50% charge at 300 tenths, which is 30°C. It is sent before the service starts, so the
        // first notification already reads 30°C.
        SettingsRig.battery(50, 300);
        service = Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
        idle();
        // The drawer's Settings entry.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings_linear).performClick();
        // Builds the settings screen from the intent that the drawer entry actually started.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // Each test creates its own service, and it is destroyed here so it does not carry into
        // the next test.
        service.destroy();
    }

    private static void choose(int row) {
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The row index is a position in the latest dialog's dialog_list, not a value.
        choices.performItemClick(choices.getAdapter().getView(row, null, choices), row, row);
        idle();
    }

    private static SharedPreferences store() {
        return SharedPrefsUtils.getLocalSettingShared(app());
    }

    private String notificationTemperature() {
        // Inflates the notification's RemoteViews into a throwaway parent so tv_cooler can be
        // read.
        return ((TextView) shadowOf(nm).getNotification(10018).contentView.apply(app(), new FrameLayout(app()))
                .findViewById(R.id.tv_cooler)).getText().toString();
    }

    private String overheatingSummary() {
        return settings.findPreference("overheating_temperature").getSummary().toString();
    }

    @Test
    public void eachChangeLandsInTheSettingsStoreAndReachesTheService() {
        assertEquals("30°C", notificationTemperature());
        click(settings, "temperature_type");
        // Row 1 stores "1" and switches to Fahrenheit. The overheating summary becomes 104°F,
        // which is 40°C.
        choose(1);
        assertEquals("1", store().getString("temperature_type", null));
        assertEquals("104°F", overheatingSummary());
        // The service redraws the notification asynchronously: 30°C becomes 86°F (30 × 9/5 + 32).
        await(() -> notificationTemperature().equals("86°F"));

        click(settings, "overheating_temperature");
        choose(1);
        // The threshold is stored in Celsius even while shown in Fahrenheit: 45°C reads as 113°F.
        assertEquals(45, store().getInt("com.over_heating_action_temperature", 0));
        assertEquals("113°F", overheatingSummary());

        click(settings, "auto_saver");
        assertTrue(store().getBoolean("auto_saver", false));
        click(settings, "auto_saver");
        assertFalse(store().getBoolean("auto_saver", true));
        // boost_charging starts on, so a single tap turns it off.
        click(settings, "boost_charging");
        assertFalse(store().getBoolean("boost_charging", true));
        click(settings, "change_complete_notification_voice");
        assertTrue(store().getBoolean("change_complete_notification_voice", false));
        click(settings, "time_format");
        // This flag is written asynchronously, so the test waits for it instead of asserting at
        // once.
        await(() -> store().getBoolean("time_format", false));
    }

    @Test
    public void fromOreoTheSwitchGivesWayToTheSystemPageAndItsEventStillTogglesTheNotification() {
        // From Oreo on, the "notification" switch is absent and notification_high opens the system
        // page instead.
        assertNull(settings.findPreference("notification"));
        click(settings, "notification_high");
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, page.getAction());
        assertEquals(app().getPackageName(), page.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The switch's change path, as below Oreo.
        CustomerCheckPreference switcher = new CustomerCheckPreference(settings, null);
        switcher.setKey("notification");
        settings.onPreferenceChange(switcher, false);
        await(() -> shadowOf(nm).getNotification(10018) == null);
        settings.onPreferenceChange(switcher, true);
        await(() -> shadowOf(nm).getNotification(10018) != null);
    }

    @Test
    public void theShortcutEntryPinsTheQuickSavingShortcutOnConfirm() {
        click(settings, "quicksaving_shortcut");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.setting_quicksaving_summary),
                ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        // The shortcut is pinned only on OK; the dialog by itself pins nothing.
        confirm.findViewById(R.id.ok_tv).performClick();

        List<ShortcutInfo> pinned = app().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(app().getString(R.string.shortcut_name_of_quick_saving), pinned.get(0).getShortLabel().toString());
        assertEquals(ShortCutOfQuickSavingActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, pinned.get(0).getIntent().getAction());
    }
}
