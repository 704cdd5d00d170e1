package com.app.battery.pro.hizar.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.BatterySaverActivity;
import com.app.battery.pro.hizar.q.activity.NotificationSaverSmallActivity;
import com.app.battery.pro.hizar.q.activity.UsageOverviewActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.usage.UsageRig;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

/**
 * J27 / J29: NotificationScheduler's heartbeat, the saver prompt and page, the optimizable count; the
 * evening usage notification and the launcher badge.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {
    /**
     * These are the actions of alarms the service arms; StatsRig.fire fails if none of them is
     * armed.
     */
    private static final String HEARTBEAT = "com.app.battery.pro.hizar.q_HeartBeatAction";
    private static final String USAGE = "com.app.battery.pro.hizar.q_app_usage_notifacation";
    private final StatsRig rig = new StatsRig();
    private ServiceController<LocalService> service;

    @Before
    public void setUp() {
        rig.runningUserApp(4242);
        ShadowSettings.setCanDrawOverlays(true);
        // Two settings that drain power: manual brightness and a one-minute timeout.
        ContentResolver resolver = rig.app.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // Bluetooth and auto-sync are off, so only the two settings and the running app add to the
        // count.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ContentResolver.setMasterSyncAutomatically(false);
        service = Robolectric.buildService(LocalService.class).create();
        // This drops activities started while the service was created, so started() sees only the
        // ones a test causes.
        shadowOf(rig.app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /**
     * Each beat fires the armed heartbeat alarm, so a beat after one that failed to re-arm the
     * chain fails in fire().
     */
    private void beats(int count) {
        for (int i = 0; i < count; i++) {
            rig.fire(HEARTBEAT);
        }
    }

    /**
     * This drains the started-activity queue up to the first match. Earlier starts are discarded,
     * so a second call sees only later ones. It returns null when nothing matches.
     */
    private Intent started(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(rig.app).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The count in the last badge broadcast that reached the launcher. */
    private int launcherBadge() {
        List<Intent> sent = shadowOf(rig.app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void eveningUsageAlarmPostsTodaysUseAndBadgesTheLauncherUntilTheUsageScreenOpens() {
        UsageRig usage = new UsageRig(21);
        usage.usageAccess(true);
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        // A receiver for the badge action acts as the launcher the count is sent to.
        shadowOf(rig.app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(rig.app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // This arms the evening alarm; fire() below triggers it.
        service.get().sendAppUsageNotification();
        rig.fire(USAGE);

        Notification posted = shadowOf(notifications()).getNotification(10037);
        View view = posted.contentView.apply(rig.app, new FrameLayout(rig.app));
        assertEquals("You used your phone for 40min today",
                ((TextView) view.findViewById(R.id.txt_warn_notification_title)).getText().toString());
        assertEquals("Most used: Maps", ((TextView) view.findViewById(R.id.txt_warn_notification_content)).getText().toString());
        assertEquals(1, launcherBadge());

        // Opening the usage screen with the notification's own intent resets the launcher badge to
        // 0.
        Robolectric.buildActivity(UsageOverviewActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, launcherBadge());

        // Without usage access the same alarm posts nothing.
        notifications().cancelAll();
        usage.usageAccess(false);
        // The broadcast is sent straight to the package instead of through fire(), which needs an
        // armed alarm.
        rig.app.sendBroadcast(new Intent(USAGE).setPackage(rig.app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications()).getNotification(10037));
    }

    @Test
    public void fifthBeatPostsTheSaverPromptAndOpensTheSmallPage() throws Exception {
        beats(1);
        // The first beat counts the settings that drain power plus the running user apps.
        StatsRig.waitFor(() -> SharedPrefsUtils.getLocalStatShared(rig.app).getInt("widget_enable_optimize_count", 0) == 3);

        // Beats two to five; the fifth posts prompt 10022 and starts the small page.
        beats(4);
        assertNotNull(shadowOf(notifications()).getNotification(10022));
        Intent page = started(NotificationSaverSmallActivity.class);
        // app_size counts only the running user apps, so it is 1 while the count is 3.
        assertEquals(1, page.getIntExtra("app_size", 0));

        Activity small = Robolectric.buildActivity(NotificationSaverSmallActivity.class, page).setup().get();
        assertEquals("1 apps are draining your battery",
                ((TextView) small.findViewById(R.id.tv_saver_small_message)).getText().toString());
        small.findViewById(R.id.btn_saver_small_save).performClick();
        assertNotNull(started(BatterySaverActivity.class));
    }

    @Test
    public void withTheScreenOffThePageWaitsForScreenOn() {
        rig.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // With the screen off the prompt still posts, but the page is held back until the screen
        // is on.
        beats(5);
        assertNotNull(shadowOf(notifications()).getNotification(10022));
        assertNull(started(NotificationSaverSmallActivity.class));

        rig.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, started(NotificationSaverSmallActivity.class).getIntExtra("app_size", 0));
    }

    @Test
    public void aSaveWithinTheHourHoldsThePromptBack() {
        // A save stamped now lies within the hour, so five beats post no prompt and open no page.
        SharedPrefsUtils.getLocalStatShared(rig.app).edit().putLong("stat_last_save_time", System.currentTimeMillis()).commit();
        beats(5);
        assertNull(shadowOf(notifications()).getNotification(10022));
        assertNull(started(NotificationSaverSmallActivity.class));
    }
}
