package com.app.battery.pro.hizar.optimize;

import static com.app.battery.pro.hizar.optimize.AppsRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.data.model.database.DatabaseManager;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.BatterySaverActivity;
import com.app.battery.pro.hizar.q.activity.LaunchActivity;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.PowerBoostPermissionActivity;
import com.app.battery.pro.hizar.q.activity.ResultActivity;
import com.app.battery.pro.hizar.q.service.BatterySaverAccessibilityService;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** J6, J7: the Optimize scan, the boost, the whitelist, the accessibility force stop and Back. */
@RunWith(RobolectricTestRunner.class)
public class OptimizeTest {
    private LocalService service;

    @Before
    public void setUp() {
        // The instance is kept for its whitelist lookup.
        service = Robolectric.buildService(LocalService.class).create().get();
        runningApps(MAIL, GAME, NEWS);
        // Sticky, so screens that read the current level get 50%. The usable time computed below
        // uses the same 50.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Overlay permission granted, so no overlay guide comes in between.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static BatterySaverActivity scan() {
        BatterySaverActivity screen = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        // The result section shows once the scan has finished.
        await(() -> screen.findViewById(R.id.sv_result).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static List<String> listed(BatterySaverActivity screen) {
        GridView grid = screen.findViewById(R.id.gv_apps);
        List<String> pkgs = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            pkgs.add(((CpuUsageBean) grid.getAdapter().getItem(i)).packageName);
        }
        return pkgs;
    }

    private static View appView(BatterySaverActivity screen, String pkg) {
        GridView grid = screen.findViewById(R.id.gv_apps);
        // The package must be listed: indexOf gives -1 otherwise, and the adapter is then asked
        // for position -1.
        return grid.getAdapter().getView(listed(screen).indexOf(pkg), null, grid);
    }

    @Test
    public void savingStopsTheSelectedAppsAndTurnsOffTheChosenSettings() {
        ContentResolver resolver = app().getContentResolver();
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Every setting starts on, so each option the save turns off shows in the checks below.
        wifi.setWifiEnabled(true);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        ContentResolver.setMasterSyncAutomatically(true);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);

        BatterySaverActivity screen = scan();
        assertEquals(new HashSet<>(Arrays.asList(MAIL, GAME, NEWS)), new HashSet<>(listed(screen)));
        // Apps start selected; the click unselects GAME.
        appView(screen, GAME).performClick();
        ViewGroup options = screen.findViewById(R.id.ll_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView name = options.getChildAt(i).findViewById(R.id.tv_option_name);
            if (screen.getString(R.string.screen_timeout).equals(name.getText().toString())) {
                ((CheckBox) options.getChildAt(i).findViewById(R.id.cb_option)).setChecked(false);
            }
        }
        screen.findViewById(R.id.save_action).performClick();
        // The accessibility service is off: its guide's cancel stops the apps directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        Intent result = awaitStarted(ResultActivity.class);

        assertTrue(stopped(MAIL) && stopped(NEWS));
        assertFalse(stopped(GAME));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // Brightness is saved by switching to automatic mode.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(120000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertTrue(SharedPrefsUtils.getLocalStatShared(app()).getLong("stat_last_save_time", 0) > 0);
        assertTrue(result.getStringExtra("desc"), result.getStringExtra("desc").matches("Extended \\d+h \\d+min"));
    }

    @Test
    public void anAppAddedToTheWhitelistStaysOutOfTheNextScan() {
        // The database outlives a test, so the whitelisted app is one only this test runs.
        String chat = "com.example.chat";
        runningApps(MAIL, GAME, NEWS, chat);
        BatterySaverActivity screen = scan();
        // The long click opens the whitelist dialog for that app.
        appView(screen, chat).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.battery_saver_dialog_add_layout).performClick();
        // The app leaves the open list at once, while still running.
        assertFalse(listed(screen).contains(chat));
        assertTrue(service.findAllWhiteListPkgName().contains(chat));
        screen.finish();

        // A fresh scan skips the whitelisted app, even though its process still runs.
        assertEquals(new HashSet<>(Arrays.asList(MAIL, GAME, NEWS)), new HashSet<>(listed(scan())));
    }

    @Test
    public void theServiceTurnedOnFromTheGuideThenPressesForceStopInEachSelectedAppsDetails() {
        // battery_usage as the power monitor writes it: uid -1 is the total.
        String row = "insert into battery_usage(uid, name, package_name, current_energy, total_energy) values (?, ?, ?, ?, ?)";
        SQLiteDatabase db = DatabaseManager.instance().getDBHelper().getWritableDatabase();
        // Total energy is 1000 and MAIL has 500 of it, half the drain. GAME has 300 and NEWS 200.
        db.execSQL(row, new Object[]{-1, "total", null, 1000, 1000});
        db.execSQL(row, new Object[]{10100, "mail", MAIL, 500, 500});
        db.execSQL(row, new Object[]{10101, "game", GAME, 300, 300});
        db.execSQL(row, new Object[]{10102, "news", NEWS, 200, 200});
        BatterySaverActivity screen = scan();
        // Only the apps are saved, so no setting scales the time gained.
        ViewGroup options = screen.findViewById(R.id.ll_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            ((CheckBox) options.getChildAt(i).findViewById(R.id.cb_option)).setChecked(false);
        }
        List<String> queued = listed(screen);
        // The order matches the rows' energy from the highest down, and the force stops follow
        // this order.
        assertEquals(Arrays.asList(MAIL, GAME, NEWS), queued);
        screen.findViewById(R.id.save_action).performClick();
        // The service is off: the guide's OK opens the settings. Once the user turns the service on,
        // the permission screen comes back over them (and closes) and the save runs by itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // The guide's OK first opens the permission screen.
        assertEquals(PowerBoostPermissionActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/" + BatterySaverAccessibilityService.class.getName());
        // It comes back with NO_HISTORY and CLEAR_TOP, so it closes itself and leaves nothing on
        // the stack.
        int flags = awaitStarted(PowerBoostPermissionActivity.class).getFlags();
        assertTrue((flags & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The save is retried 800 ms later.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Set up only now, after the first details screen was started.
        BatterySaverAccessibilityService accessibility = Robolectric.setupService(BatterySaverAccessibilityService.class);

        // The first app's details: Force stop, OK in its dialog, back, then the next app.
        assertEquals("package:" + queued.get(0), details());
        AccessibilityNodeInfo forceStop = show(accessibility, null, "Force stop", true);
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
        // android:id/button1 is the positive button of the system's confirmation dialog.
        AccessibilityNodeInfo ok = show(accessibility, "android:id/button1", "OK", true);
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        // One back per app, after the OK.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(accessibility).getGlobalActionsPerformed());
        // After 600 ms the next app's details screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // The second app is already stopped (button disabled): skipped.
        assertEquals("package:" + queued.get(1), details());
        // A disabled Force stop is left unclicked and the app is skipped.
        assertTrue(shadowOf(show(accessibility, null, "Force stop", false)).getPerformedActions().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The third app's screen shows no button: given up after 5 s, and the boost ends.
        assertEquals("package:" + queued.get(2), details());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent result = awaitStarted(ResultActivity.class);
        // Only the first app counts as stopped: its half of the drain is half the usable time.
        long minutes = DeviceUtils.getUsableTime(screen, 50, 0, DeviceUtils.getBatteryCapacity(screen)) / 2 / 60000L;
        assertEquals("Extended " + minutes / 60 + "h " + minutes % 60 + "min", result.getStringExtra("desc"));
    }

    @Test
    public void theOkDialogReportedAgainAfterItsClickIsNotHandledTwice() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] finished = new boolean[1];
        // Calls stopPackages directly, with a callback recording when the queue is done.
        BatterySaverAccessibilityService.stopPackages(host, Arrays.asList(MAIL), () -> finished[0] = true);
        BatterySaverAccessibilityService accessibility = Robolectric.setupService(BatterySaverAccessibilityService.class);
        show(accessibility, null, "Force stop", true);
        show(accessibility, "android:id/button1", "OK", true);
        // The same OK window is reported a second time after it was already clicked.
        show(accessibility, "android:id/button1", "OK", true);

        // Only one back, so the second report was ignored.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(accessibility).getGlobalActionsPerformed());
        // stopped is static and lists MAIL once.
        assertEquals(Arrays.asList(MAIL), BatterySaverAccessibilityService.stopped);
        // The done callback runs 600 ms after the last app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(finished[0]);
    }

    @Test
    public void backOnTheOptimizeScreenOpenedFromTheToolbarShowsTheDashboard() {
        Intent tap = new Intent(app(), LaunchActivity.class).putExtra("from", "toolbar").putExtra("to", "to_saver_page");
        // Only created: LaunchActivity routes during onCreate.
        LaunchActivity router = Robolectric.buildActivity(LaunchActivity.class, tap).create().get();
        BatterySaverActivity screen = Robolectric.buildActivity(BatterySaverActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        await(() -> screen.findViewById(R.id.sv_result).getVisibility() == View.VISIBLE);
        // Opened from the toolbar, Back starts MainActivity instead of only closing the screen.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static String details() {
        // Takes the next started activity off the queue and checks that it is an app details
        // screen.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        return next.getDataString();
    }

    /** A window holding one node, reported to the service; returns the node. */
    private static AccessibilityNodeInfo show(BatterySaverAccessibilityService service, String id, String text, boolean enabled) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setViewIdResourceName(id);
        node.setText(text);
        node.setEnabled(enabled);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(node);
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        return node;
    }
}
