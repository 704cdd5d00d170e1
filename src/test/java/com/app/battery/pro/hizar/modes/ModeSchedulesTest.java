package com.app.battery.pro.hizar.modes;

import static com.app.battery.pro.hizar.modes.SaverModesTest.rows;
import static com.app.battery.pro.hizar.modes.SaverModesTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ListView;

import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.AddScheduleByTimeActivity;
import com.app.battery.pro.hizar.q.activity.EditScheduleByTimeActivity;
import com.app.battery.pro.hizar.q.activity.ScheduleByPowerActivity;
import com.app.battery.pro.hizar.q.activity.ScheduleByTimeActivity;
import com.app.battery.pro.hizar.q.activity.SwitchModeReminderActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.view.WheelView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** J16 to J18: time and battery schedules open the reminder, which applies the mode. */
@RunWith(RobolectricTestRunner.class)
public class ModeSchedulesTest {
    /**
     * Kept so the same service is destroyed after each test; its receivers get the time ticks and
     * battery broadcasts sent below.
     */
    private ServiceController<LocalService> service;
    private Application app;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(LocalService.class).create();
        // The database helper is a static singleton shared with SaverModesTest, so each test
        // starts from the same seeds.
        SaverModesTest.resetTables();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /** Saves a schedule through the add screen, start hh:mm and end an hour later. */
    private static void addSchedule(int hour, int minute) {
        AddScheduleByTimeActivity add = Robolectric.buildActivity(AddScheduleByTimeActivity.class).setup().get();
        WheelView startHour = add.findViewById(R.id.start_hour);
        startHour.setCurrentItem(hour);
        add.<WheelView>findViewById(R.id.start_min).setCurrentItem(minute);
        // End hour is hour + 1, so hour must be at most 22 for the wheel to hold it; the end
        // minute keeps its default.
        add.<WheelView>findViewById(R.id.end_hour).setCurrentItem(hour + 1);
        long t = SystemClock.uptimeMillis();
        // The down/up pair goes to the start hour wheel after all three wheels are set, right
        // before the save.
        startHour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        startHour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        add.findViewById(R.id.add_Save).performClick();
    }

    /** Taps the listed schedule starting at hh:mm; returns its list position. */
    private static int tapSchedule(ScheduleByTimeActivity activity, int hour, int minute) {
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ScheduleTimeMode mode = (ScheduleTimeMode) list.getAdapter().getItem(i);
            if (mode.getStarthour() == hour && mode.getStartmin() == minute) {
                // The click selects the schedule (selected=1), which is what the callers assert.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return i;
            }
        }
        throw new AssertionError("no schedule at " + hour + ":" + minute);
    }

    @Test
    public void aScheduleStartingThisMinuteOpensTheReminderOnTheTickAndTheReminderAppliesIt() throws Exception {
        // The schedule is later moved to the current minute, and the tick must arrive within that
        // minute. From 12:04:55, the 10 s wait puts both the read below and the tick at 12:05.
        if (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(10000);
        }
        Calendar now = Calendar.getInstance();
        // Hour + 2 modulo 22 is never the current hour and is at most 21, so the end hour is at
        // most 22. For example, 21 gives 1 and 23 gives 3.
        int later = (now.get(Calendar.HOUR_OF_DAY) + 2) % 22;
        addSchedule(later, 30);
        ScheduleByTimeActivity list = Robolectric.buildActivity(ScheduleByTimeActivity.class).setup().get();
        int position = tapSchedule(list, later, 30);
        assertEquals(1, rows("scheduletime", "starthour=" + later + " and selected=1"));
        // Enabling a schedule that starts in a later hour starts nothing.
        assertNull(shadowOf(app).peekNextStartedActivity());

        ListView listView = list.findViewById(R.id.list);
        listView.getAdapter().getView(position, null, listView).findViewById(R.id.relat_edit).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        EditScheduleByTimeActivity edit = Robolectric.buildActivity(EditScheduleByTimeActivity.class, editIntent).setup().get();
        edit.<WheelView>findViewById(R.id.start_hour).setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        edit.<WheelView>findViewById(R.id.start_min).setCurrentItem(now.get(Calendar.MINUTE));
        edit.findViewById(R.id.add_Save).performClick();
        // The save asks for a confirmation; the edit screen finishes only after its OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertTrue(edit.isFinishing());

        // The tick makes the service check the enabled schedules against the current time.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent remind = shadowOf(app).getNextStartedActivity();
        assertEquals(SwitchModeReminderActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals(3L, remind.getLongExtra("mode_id", 0));
        // Type 0 marks a time schedule; the battery tests below expect 1.
        assertEquals(0, remind.getIntExtra("type", -1));

        Activity reminder = Robolectric.buildActivity(SwitchModeReminderActivity.class, remind).setup().get();
        // The reminder counts down by itself; 12 s of looper time covers it, after which it
        // applies the mode and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(reminder.isFinishing());
        assertEquals(1, rows("save_mode", "id=3 and selected=1"));
        ContentResolver resolver = app.getContentResolver();
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(104);
        // Notification 104 names the applied mode, so mode 3 is the one titled with
        // R.string.sleep.
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith(app.getString(R.string.sleep)));
    }

    @Test
    public void enablingAScheduleThatStartsWithAnEnabledOneIsRefused() {
        addSchedule(6, 15);
        addSchedule(6, 15);
        ScheduleByTimeActivity list = Robolectric.buildActivity(ScheduleByTimeActivity.class).setup().get();
        tapSchedule(list, 6, 15);
        ListView listView = list.findViewById(R.id.list);
        // The first tap may have enabled either row, so the other index is derived from which one
        // is selected.
        int second = ((ScheduleTimeMode) listView.getAdapter().getItem(0)).isSelected() ? 1 : 0;
        listView.performItemClick(listView.getAdapter().getView(second, null, listView), second, second);
        assertEquals(1, rows("scheduletime", "starthour=6 and selected=1"));
    }

    private void battery(int level) {
        // Not sticky, so only receivers registered at the time see it. With scale 100 the level is
        // the percentage.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enablePowerScheduleWithSleepBelow() {
        ScheduleByPowerActivity activity = Robolectric.buildActivity(ScheduleByPowerActivity.class).setup().get();
        activity.findViewById(R.id.power_relat_off_on).performClick();
        activity.findViewById(R.id.low_power_relat_under).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Position 2 in the mode dialog is stored as within=3, the mode used when falling below
        // the level.
        modes.performItemClick(modes.getAdapter().getView(2, null, modes), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // 40 is the level the power schedule already holds, since resetTables leaves power_level
        // alone.
        assertEquals(1, rows("schedulepower", "id=1 and selected=1 and within=3 and power_level=40"));
    }

    @Test
    public void fallingToTheThresholdOpensTheReminderWithTheModeBelowIt() {
        enablePowerScheduleWithSleepBelow();
        battery(41);
        // Reaching 40 from 41 opens the reminder; one broadcast at 40 on its own would have no
        // previous level.
        battery(40);
        Intent remind = shadowOf(app).getNextStartedActivity();
        assertEquals(SwitchModeReminderActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals(3L, remind.getLongExtra("mode_id", 0));
        assertEquals(1, remind.getIntExtra("type", -1));
        assertEquals("40%", remind.getStringExtra("condition"));
    }

    @Test
    public void aLevelJumpingPastTheThresholdWaitsUntilALevelLandsOnItFromBelow() {
        enablePowerScheduleWithSleepBelow();
        battery(45);
        // 39 passes the threshold without landing on it, so nothing starts.
        battery(39);
        assertNull(shadowOf(app).peekNextStartedActivity());
        battery(40);
        // Landing on 40 from below picks the outer mode, which resetTables sets to 2.
        assertEquals(2L, shadowOf(app).getNextStartedActivity().getLongExtra("mode_id", 0));
    }
}
