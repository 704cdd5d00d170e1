package com.app.battery.pro.hizar.settings;

import static com.app.battery.pro.hizar.settings.SettingsRig.SYS;
import static com.app.battery.pro.hizar.settings.SettingsRig.app;
import static com.app.battery.pro.hizar.settings.SettingsRig.await;
import static com.app.battery.pro.hizar.settings.SettingsRig.quickSaving;
import static com.app.battery.pro.hizar.settings.SettingsRig.runningApps;
import static com.app.battery.pro.hizar.settings.SettingsRig.stopped;
import static com.app.battery.pro.hizar.settings.SettingsRig.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.battery.pro.hizar.data.model.database.DatabaseManager;
import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.AppIgnoreListActivity;
import com.app.battery.pro.hizar.q.activity.AutoSavingActivity;
import com.app.battery.pro.hizar.q.activity.SettingsActivity;
import com.app.battery.pro.hizar.q.activity.ShortCutOfQuickSavingActivity;
import com.app.battery.pro.hizar.q.service.LocalService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

/** J34, J31, J32: the ignore list and the two saving passes that spare what it holds. */
@RunWith(RobolectricTestRunner.class)
public class SavingTest {
    private static final String MAIL = "com.example.mail", GAME = "com.example.game", CHAT = "com.example.chat";
    private ServiceController<LocalService> service;

    @Before
    public void setUp() {
        SettingsRig.battery(50, 300);
        // The service must exist before the screens below, which call LocalService.getInstance().
        service = Robolectric.buildService(LocalService.class).create();
        // Frames (and the spinner) move only as the test lets time pass, so the scan threads keep up.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // The database outlives a test (its manager is a static singleton).
        for (String pkg : LocalService.getInstance().findAllWhiteListPkgName()) {
            LocalService.getInstance().deleteWhiteList(pkg);
        }
        service.destroy();
    }

    /** The ignore list, opened from its Settings entry, with an app added through its row. */
    private static AppIgnoreListActivity ignore(String pkg) {
        // Opens the ignore list the way a user does, through the "ignore_list" Settings entry.
        SettingsRig.click(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "ignore_list");
        Intent open = shadowOf(app()).getNextStartedActivity();
        AppIgnoreListActivity list = Robolectric.buildActivity(AppIgnoreListActivity.class, open).setup().get();
        // Adds the app through its row in the other-apps list.
        tapRow(list, R.id.nowhite_list, R.id.nowhite_list_item_ok_layout, pkg);
        return list;
    }

    private static List<String> rows(Activity screen, int list) {
        ListView view = screen.findViewById(list);
        List<String> pkgs = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Adapter items are WhiteListBean, so the list comes back as package names in display
            // order.
            pkgs.add(((WhiteListBean) view.getAdapter().getItem(i)).getPackageinfo());
        }
        return pkgs;
    }

    /** Taps the add (other apps) or delete (ignore list) button of the app's row. */
    private static void tapRow(Activity screen, int list, int button, String pkg) {
        ListView view = screen.findViewById(list);
        // A null convertView inflates a fresh row. The package must be in the list, because
        // indexOf returns -1 otherwise.
        view.getAdapter().getView(rows(screen, list).indexOf(pkg), null, view).findViewById(button).performClick();
    }

    @Test
    public void theShortcutPassStopsTheRunningUserAppsOffTheIgnoreListAndShowsTheTimeSaved() {
        // SYS must survive the pass alongside CHAT (asserted below).
        runningApps(MAIL, GAME, CHAT, SYS);
        // battery_usage as the power monitor writes it: uid -1 is the total.
        String row = "insert into battery_usage(uid, name, package_name, current_energy, total_energy) values (?, ?, ?, ?, ?)";
        // A total of 1000 with MAIL at 500 gives MAIL half of the drain.
        DatabaseManager.instance().getDBHelper().getWritableDatabase().execSQL(row, new Object[]{-1, "total", null, 1000, 1000});
        DatabaseManager.instance().getDBHelper().getWritableDatabase().execSQL(row, new Object[]{10100, "mail", MAIL, 500, 500});
        AppIgnoreListActivity ignore = ignore(CHAT);
        // Only CHAT is present because tearDown empties the list after every test.
        assertEquals(Collections.singletonList(CHAT), LocalService.getInstance().findAllWhiteListPkgName());
        assertEquals(Collections.singletonList(CHAT), rows(ignore, R.id.white_list));
        // An app on the ignore list is no longer offered among the other apps.
        assertFalse(rows(ignore, R.id.nowhite_list).contains(CHAT));

        ShortCutOfQuickSavingActivity pass = quickSaving();
        assertTrue(stopped(MAIL) && stopped(GAME));
        assertFalse(stopped(CHAT) || stopped(SYS));
        // MAIL's half of the drain is worth the 100 s cap, GAME (no row) the 20 s floor.
        assertEquals(app().getString(R.string.activity_result_saved_time), text(pass, R.id.quick_saving_result_desc_tv));
        // 100 s for MAIL plus 20 s for GAME is 120 s. That is 2 minutes, shown as hours "00" and
        // minutes "02".
        assertEquals("00:02", text(pass, R.id.text_hour) + ":" + text(pass, R.id.text_minute));
        // The same 120 s is added to the running total in preferences.
        assertEquals(120, app().getSharedPreferences("total_save_time_sf", Context.MODE_PRIVATE).getLong("total_save_time", 0));
        pass.onBackPressed();
        assertTrue(pass.isFinishing());
    }

    @Test
    public void appsStoppedByTheShortcutAreLeftAloneForFifteenMinutes() {
        runningApps(MAIL);
        // The first pass stops MAIL. The second, within fifteen minutes, finds nothing to stop, so
        // it shows the "optimized" text and hides the time.
        quickSaving();
        ShortCutOfQuickSavingActivity again = quickSaving();
        assertEquals(app().getString(R.string.activity_result_optimized), text(again, R.id.quick_saving_result_desc_tv));
        assertEquals(View.GONE, again.findViewById(R.id.linear_time).getVisibility());
    }

    @Test
    public void theAutomaticPassSparesTheIgnoreListAndStopsAnAppOnceItIsTakenOff() {
        runningApps(MAIL, CHAT);
        AppIgnoreListActivity ignore = ignore(CHAT);
        AutoSavingActivity pass = Robolectric.buildActivity(AutoSavingActivity.class).setup().get();
        // Back is ignored while the pass is still running.
        pass.onBackPressed();
        assertFalse(pass.isFinishing());
        // The scan runs off the main thread, so the test waits until the result panel is shown.
        await(() -> pass.findViewById(R.id.result_ll).getVisibility() == View.VISIBLE);
        assertTrue(stopped(MAIL));
        assertFalse(stopped(CHAT));
        assertEquals(app().getString(R.string.save_success), text(pass, R.id.quick_saving_result_desc_tv));
        pass.onBackPressed();
        assertTrue(pass.isFinishing());

        // Deleting through the ignore-list row returns CHAT to the other apps, and the next
        // automatic pass stops it.
        tapRow(ignore, R.id.white_list, R.id.white_list_item_ok_layout, CHAT);
        assertTrue(LocalService.getInstance().findAllWhiteListPkgName().isEmpty());
        assertTrue(rows(ignore, R.id.nowhite_list).contains(CHAT));
        AutoSavingActivity next = Robolectric.buildActivity(AutoSavingActivity.class).setup().get();
        await(() -> next.findViewById(R.id.result_ll).getVisibility() == View.VISIBLE);
        assertTrue(stopped(CHAT));
    }
}
