package com.app.battery.pro.hizar.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.BatteryWidgetThree;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.PhoneCoolerActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** J30: the home-screen widget shows the level and BadgeManager's optimizable count, and opens the cooler. */
@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLevelAndCountRedrawsOnTheCountBroadcastAndOpensTheCooler() throws Exception {
        StatsRig rig = new StatsRig();
        // The widget reads its level from this sticky broadcast: 57 on a scale of 100 shows as
        // "57%".
        rig.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The count is stored before the widget is created, so its first draw shows 9.
        SharedPrefsUtils.getLocalStatShared(rig.app).edit().putInt("widget_enable_optimize_count", 9).commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(rig.app));
        View widget = widgets.getViewFor(widgets.createWidget(BatteryWidgetThree.class, R.layout.widget_battery_three));
        assertEquals("57%", text(widget, R.id.tv_widget_level));
        assertEquals("9 to optimize", text(widget, R.id.tv_widget_optimize_count));

        // Two settings that drain power (manual brightness, one-minute timeout) and one running app.
        rig.runningUserApp(4242);
        ContentResolver resolver = rig.app.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // Bluetooth and auto-sync are off, so only the two settings and the one app make up the
        // expected count of 3.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ContentResolver.setMasterSyncAutomatically(false);
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create();
        // The count is recomputed off the test thread, so the check below polls for it.
        service.get().getShortcutBadgeManager().updateOptimizableBadge();
        StatsRig.waitFor(() -> {
            // The count broadcast only reaches the widget once the main looper runs, so it is
            // idled on every poll.
            shadowOf(Looper.getMainLooper()).idle();
            return "3 to optimize".equals(text(widget, R.id.tv_widget_optimize_count));
        });
        // On a device a manifest receiver gets the broadcast only when it names the package.
        assertEquals(rig.app.getPackageName(), shadowOf(rig.app).getBroadcastIntents().stream()
                .filter(i -> "h2b_action_widget_optimize_count".equals(i.getAction())).findFirst().get().getPackage());

        // A click on the widget's root opens the cooler and tags it with "widget_three".
        widget.performClick();
        Intent opened = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(PhoneCoolerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("widget_three", opened.getStringExtra("from_where"));
        // This test builds its own service and has no teardown, so it destroys the service itself.
        service.destroy();
    }
}
