package com.app.battery.pro.hizar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.SettingsActivity;
import com.app.battery.pro.hizar.q.activity.ShortCutOfQuickSavingActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.view.preference.CustomerCheckPreference;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** J33, J3, J31: the settings screen, its store and the events it sends LocalService. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LocalService> service;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        service = Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
        idle();
        // The drawer's Settings entry.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings_linear).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Idles the main looper while the service's background event handlers run, until done. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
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
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static void choose(int row) {
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        choices.performItemClick(choices.getAdapter().getView(row, null, choices), row, row);
        idle();
    }

    private SharedPreferences store() {
        return SharedPrefsUtils.getLocalSettingShared(app);
    }

    private String notificationTemperature() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FrameLayout root = new FrameLayout(app);
        return ((TextView) shadowOf(nm).getNotification(10018).contentView.apply(app, root).findViewById(R.id.tv_cooler)).getText().toString();
    }

    @Test
    public void eachChangeLandsInTheSettingsStoreAndReachesTheService() {
        assertEquals("30°C", notificationTemperature());
        click(settings, "temperature_type");
        choose(1);
        assertEquals("1", store().getString("temperature_type", null));
        assertEquals("104°F", settings.findPreference("overheating_temperature").getSummary().toString());
        await(() -> notificationTemperature().equals("86°F"));

        click(settings, "overheating_temperature");
        choose(1);
        assertEquals(45, store().getInt("com.over_heating_action_temperature", 0));
        assertEquals("113°F", settings.findPreference("overheating_temperature").getSummary().toString());

        click(settings, "auto_saver");
        assertTrue(store().getBoolean("auto_saver", false));
        click(settings, "auto_saver");
        assertFalse(store().getBoolean("auto_saver", true));

        click(settings, "boost_charging");
        assertFalse(store().getBoolean("boost_charging", true));
        click(settings, "change_complete_notification_voice");
        assertTrue(store().getBoolean("change_complete_notification_voice", false));

        click(settings, "time_format");
        await(() -> store().getBoolean("time_format", false));
        // A new screen takes the switch's state from the stored setting.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CustomerCheckPreference) again.findPreference("time_format")).isChecked());
    }

    @Test
    public void fromOreoTheSwitchGivesWayToTheSystemPageAndItsEventStillTogglesTheNotification() {
        assertNull(settings.findPreference("notification"));
        click(settings, "notification_high");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, page.getAction());
        assertEquals(app.getPackageName(), page.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The switch's change path, as below Oreo.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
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
        assertEquals(app.getString(R.string.setting_quicksaving_summary),
                ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        confirm.findViewById(R.id.ok_tv).performClick();

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(app.getString(R.string.shortcut_name_of_quick_saving), pinned.get(0).getShortLabel().toString());
        assertEquals(ShortCutOfQuickSavingActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, pinned.get(0).getIntent().getAction());
    }
}
