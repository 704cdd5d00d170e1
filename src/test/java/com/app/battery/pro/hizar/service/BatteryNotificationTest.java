package com.app.battery.pro.hizar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.AutoSavingActivity;
import com.app.battery.pro.hizar.q.activity.LaunchActivity;
import com.app.battery.pro.hizar.q.activity.PhoneCoolerActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J3 / J28 / J32: the ongoing notification 10018, its tap areas and the screen events. */
@RunWith(RobolectricTestRunner.class)
public class BatteryNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LocalService> controller;

    private void startService() {
        // Flags 0 and start id 1. The idle afterwards lets the work posted by onCreate and
        // onStartCommand run before any assertion.
        controller = Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
        idle();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private static void idle() {
        // Runs every main-looper task due within the next second, not only those ready now, so
        // short delayed posts also land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void battery(int level, int tenthsCelsius) {
        // With scale 100 the level reads directly as a percent. The temperature is in tenths of a
        // degree Celsius, so 345 is 34.5 °C.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius));
        idle();
    }

    private View notificationView() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup uses the id the service posts under. If nothing was posted, the next line
        // fails on a null notification.
        Notification n = shadowOf(nm).getNotification(10018);
        // Inflates the RemoteViews into a real view tree so its ids and text colour can be read.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryChangeShowsLevelAndTemperatureAndCoolerTapOpensCooler() {
        startService();
        battery(57, 345);
        View root = notificationView();
        assertEquals("57%", text(root, R.id.tv_battery));
        // 345 tenths is 34.5 °C, which the notification shows as "34°C", so the fraction is
        // dropped and not rounded.
        assertEquals("34°C", text(root, R.id.tv_cooler));

        // The tap opens LaunchActivity, not the cooler directly. LaunchActivity starts the target
        // and then finishes.
        root.findViewById(R.id.ll_cooler).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        LaunchActivity router = Robolectric.buildActivity(LaunchActivity.class, tap).create().get();
        Intent opened = shadowOf(router).getNextStartedActivity();
        assertEquals(PhoneCoolerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(router.isFinishing());
    }

    @Test
    public void lowBatteryWithoutRecentSaveIsDrawnRed() {
        startService();
        // At 20% the level counts as low, and no save pass has run in this test.
        battery(20, 300);
        TextView level = notificationView().findViewById(R.id.tv_battery);
        assertEquals(app.getResources().getColor(R.color.bad_red), level.getCurrentTextColor());
    }

    @Test
    public void screenOffStartStillGoesForegroundAndScreenOnCatchesUp() {
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Set before the start, so the service comes up with the screen already off.
        shadowOf(pm).setIsInteractive(false);
        startService();
        assertEquals(10018, shadowOf(controller.get()).getLastForegroundNotificationId());

        battery(66, 300);
        // While the screen is off the broadcast does not redraw the notification, which still
        // shows "0%". SCREEN_ON brings it up to date.
        assertEquals("0%", text(notificationView(), R.id.tv_battery));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals("66%", text(notificationView(), R.id.tv_battery));
    }

    @Test
    public void unlockStartsAutoSavingOnlyWhenTheSettingIsOn() {
        startService();
        // Drops anything the service start opened, so the null check only sees what the unlock
        // itself starts.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // commit() writes synchronously, so the next broadcast already sees the setting.
        SharedPrefsUtils.getLocalSettingShared(app).edit().putBoolean("auto_saver", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoSavingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void unknownTargetOpensNothing() {
        // A "to" value with no target must start nothing, and the router still finishes.
        Intent intent = new Intent(app, LaunchActivity.class).putExtra("to", "to_nowhere");
        LaunchActivity router = Robolectric.buildActivity(LaunchActivity.class, intent).create().get();
        assertNull(shadowOf(router).getNextStartedActivity());
        assertTrue(router.isFinishing());
    }
}
