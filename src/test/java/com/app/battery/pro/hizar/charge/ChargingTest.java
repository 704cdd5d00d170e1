package com.app.battery.pro.hizar.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;

import com.app.battery.pro.hizar.bean.BatteryPowerBean;
import com.app.battery.pro.hizar.data.model.database.BatteryPowerDao;
import com.app.battery.pro.hizar.data.model.database.DaoFactory;
import com.app.battery.pro.hizar.data.model.database.DatabaseManager;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.QuickChargingActivity;
import com.app.battery.pro.hizar.q.activity.ScreenSaveActivity;
import com.app.battery.pro.hizar.q.activity.SmartLockSettingActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** J24 / J25 / J14 reminder: ChargeMonitor and ScreenSaveRemindMonitor inside LocalService. */
@RunWith(RobolectricTestRunner.class)
public class ChargingTest {
    private Application app;
    private ServiceController<LocalService> service;

    /**
     * The scale is 100, so the level reads directly as a percentage.
     */
    static Intent battery(int level, int plugged, int status) {
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED);
        i.putExtra(BatteryManager.EXTRA_LEVEL, level);
        i.putExtra(BatteryManager.EXTRA_SCALE, 100);
        i.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        i.putExtra(BatteryManager.EXTRA_STATUS, status);
        return i;
    }

    /**
     * The main looper clock then moves on by millis, so delayed work due within that window runs.
     */
    private void send(Intent intent, long millis) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next started activity of the given class, or null. */
    private Intent started(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(LocalService.class).create();
        // The charging screen shows over a locked screen.
        send(new Intent(Intent.ACTION_SCREEN_OFF), 10);
        // This drops activities started while the service was created and the screen turned off.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void chargeSequenceLogsLevelsOpensChargingScreenAndSavesRecord() {
        int ac = BatteryManager.BATTERY_PLUGGED_AC;
        // 1600 ms of looper time pass before checking for the charging screen.
        send(battery(50, ac, BatteryManager.BATTERY_STATUS_CHARGING), 1600);
        Intent screen = started(QuickChargingActivity.class);
        assertNotNull(screen);
        // The charging screen saves the new record, and leaving the dashboard closes it. (It is
        // closed before the rest of the sequence: its endless pulse keeps Robolectric's looper busy.)
        ActivityController<QuickChargingActivity> charging = Robolectric.buildActivity(QuickChargingActivity.class, screen).setup();
        // The newest record is read by id: it should start at 50 and be flagged as a quick charge.
        Cursor c = DatabaseManager.instance().getDBHelper().getReadableDatabase().rawQuery(
                "select start_power, is_quick_charge from battery_charge_record order by id desc", null);
        assertTrue(c.moveToFirst());
        assertEquals(50, c.getInt(0));
        assertEquals(1, c.getInt(1));
        c.close();
        send(new Intent("com.app.battery.pro.hizar.q.action_finish_quick_charging"), 10);
        assertTrue(charging.get().isFinishing());
        charging.pause().stop().destroy();

        send(battery(60, ac, BatteryManager.BATTERY_STATUS_CHARGING), 10);
        send(battery(100, ac, BatteryManager.BATTERY_STATUS_FULL), 10);
        send(battery(100, 0, BatteryManager.BATTERY_STATUS_DISCHARGING), 1000);
        // The unplug edge opens the screen again.
        assertNotNull(started(QuickChargingActivity.class));

        // The table may hold rows from earlier tests, so only the last four are checked. Status 1
        // means plugged and 0 unplugged.
        List<BatteryPowerBean> rows = ((BatteryPowerDao) DaoFactory.getInstance().createItemDao(9)).findAllItems();
        int n = rows.size();
        int[][] expected = {{1, 50}, {1, 60}, {1, 100}, {0, 100}};
        for (int k = 0; k < 4; k++) {
            BatteryPowerBean row = rows.get(n - 4 + k);
            assertEquals(expected[k][0], row.chargingStatus);
            assertEquals(expected[k][1], row.percentage);
        }
        // The levels reached while plugged join the record's draft, ending at 100.
        String draft = SharedPrefsUtils.getLocalSettingShared(app).getString("charge_record_contain", "");
        // The draft is JSON; its last entry must be the level 100.
        assertTrue(draft, draft.contains(":60}") && draft.endsWith(":100}]}"));
    }

    @Test
    public void chargingScreenSettingTurnsTheScreenOffForTheNextPlugIn() {
        int usb = BatteryManager.BATTERY_PLUGGED_USB;
        send(battery(40, usb, BatteryManager.BATTERY_STATUS_CHARGING), 1600);
        ActivityController<QuickChargingActivity> charging =
                Robolectric.buildActivity(QuickChargingActivity.class, started(QuickChargingActivity.class)).setup();
        charging.get().findViewById(R.id.quick_charging_setting).performClick();
        Intent open = shadowOf(charging.get()).getNextStartedActivity();
        assertEquals(SmartLockSettingActivity.class.getName(), open.getComponent().getClassName());
        SmartLockSettingActivity setting = Robolectric.buildActivity(SmartLockSettingActivity.class, open).setup().get();
        setting.findViewById(R.id.smart_lock_switch_view).performClick();
        // The switch stores false. A missing key would read as true.
        assertFalse(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("boost_charging", true));
        setting.findViewById(R.id.smart_setting_title_back).performClick();
        assertTrue(setting.isFinishing());
        charging.pause().stop().destroy();

        // Unplugging first makes the next plug-in a new edge.
        send(battery(40, 0, BatteryManager.BATTERY_STATUS_DISCHARGING), 1000);
        // This drops the screen the unplug opened.
        shadowOf(app).clearNextStartedActivities();
        // This waits 2000 ms, more than the 1600 ms that was enough before, so no screen means
        // none was started.
        send(battery(40, usb, BatteryManager.BATTERY_STATUS_CHARGING), 2000);
        assertNull(started(QuickChargingActivity.class));
    }

    @Test
    public void fullChargeRunsFifteenMinuteTrickleTimer() {
        // 14 minutes after full, the 15-minute timer has not finished. Two more minutes make 16.
        send(battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL), 14 * 60 * 1000);
        assertFalse(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("trickle_is_finish", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("trickle_is_finish", false));
    }

    @Test
    public void dropTo99OnTheChargerStopsTheRunningTrickleTimer() {
        int ac = BatteryManager.BATTERY_PLUGGED_AC;
        send(battery(100, ac, BatteryManager.BATTERY_STATUS_FULL), 5 * 60 * 1000);
        // 5 plus 11 is 16 minutes since full, past the 15. The flag is still false, so the drop to
        // 99 stopped the timer.
        send(battery(99, ac, BatteryManager.BATTERY_STATUS_CHARGING), 11 * 60 * 1000);
        assertFalse(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("trickle_is_finish", false));
    }

    @Test
    public void lowBatteryWithFilterOffRemindsOnceAndOpensFilterScreen() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 25% while unplugged posts reminder 10020, which opens ScreenSaveActivity.
        send(battery(25, 0, BatteryManager.BATTERY_STATUS_DISCHARGING), 10);
        Notification n = shadowOf(nm).getNotification(10020);
        assertNotNull(n);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ScreenSaveActivity.class.getName(), open.getComponent().getClassName());

        nm.cancel(10020);
        // The reminder was already given, so 24% posts nothing new after the cancel.
        send(battery(24, 0, BatteryManager.BATTERY_STATUS_DISCHARGING), 10);
        assertNull(shadowOf(nm).getNotification(10020));
    }
}
