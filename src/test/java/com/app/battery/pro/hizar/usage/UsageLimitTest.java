package com.app.battery.pro.hizar.usage;

import static com.app.battery.pro.hizar.usage.UsageRig.MAPS;
import static com.app.battery.pro.hizar.usage.UsageRig.row;
import static com.app.battery.pro.hizar.usage.UsageRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.app.battery.pro.hizar.bean.UsageBean;
import com.app.battery.pro.hizar.data.model.database.DatabaseManager;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.UsageAppActivity;
import com.app.battery.pro.hizar.q.activity.UsageLimitListActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.UsageStatsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20 / J21: a daily limit set on the detail screen, the limits list, and the 5-minute monitor. */
@RunWith(RobolectricTestRunner.class)
public class UsageLimitTest {
    /**
     * A fresh rig per test puts local time at noon and writes the same event log each time.
     */
    private final UsageRig rig = new UsageRig();
    private ServiceController<LocalService> service;

    @Before
    public void startService() {
        // The service is only created, never started. The tests reach its monitor through the
        // alarm.
        service = Robolectric.buildService(LocalService.class).create();
    }

    @After
    public void stopService() {
        // The database outlives a test in this JVM.
        DatabaseManager.instance().getDBHelper().getWritableDatabase().delete("usage_limit", null, null);
        service.destroy();
    }

    /** Opens Maps' detail screen as a row of today's list does, and picks a limit of h:mm. */
    private UsageAppActivity setLimit(int hour, int minute) {
        UsageBean maps = null;
        // Reads today's usage as the list would. If Maps is missing, maps stays null.
        for (UsageBean bean : UsageStatsUtils.getUsageData(rig.app, DateUtil.getDayStartTime(0), System.currentTimeMillis())) {
            if (MAPS.equals(bean.packageName)) maps = bean;
        }
        UsageAppActivity detail = Robolectric.buildActivity(UsageAppActivity.class,
                new Intent(rig.app, UsageAppActivity.class).putExtra("data", maps)).setup().get();
        detail.findViewById(R.id.ll_set_time).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The wheel positions are the values themselves: (0, 20) is 20 min and (1, 10) is 70 min.
        dialog.<WheelPicker>findViewById(R.id.wp_hour).setSelectedItemPosition(hour);
        dialog.<WheelPicker>findViewById(R.id.wp_min).setSelectedItemPosition(minute);
        dialog.findViewById(R.id.tv_ok).performClick();
        return detail;
    }

    private static long[] limitRow() {
        try (Cursor c = DatabaseManager.instance().getDBHelper().getReadableDatabase()
                .rawQuery("select daily_time_limit, daily_last_time_remind_timestamp from usage_limit where pkg=?", new String[]{MAPS})) {
            // Returns null when Maps has no limit row, as after a refused limit.
            return c.moveToFirst() ? new long[]{c.getLong(0), c.getLong(1)} : null;
        }
    }

    private ShadowAlarmManager.ScheduledAlarm monitorAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) rig.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Only PendingIntent alarms have an operation; the monitor's alarm is found by its
            // action.
            if (alarm.operation != null && "battery_usage_monitor".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Fires the monitor's alarm and waits for the check to finish (it re-arms the alarm). */
    private void runMonitor() throws InterruptedException {
        shadowOf((AlarmManager) rig.app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(monitorAlarm());
        // The check is taken as finished once the monitor alarm is scheduled again.
        waitUntil(() -> monitorAlarm() != null);
    }

    @Test
    public void limitBelowTodaysUseIsStoredListedAndNotifiedOncePerDay() throws Exception {
        // 20 min is below the 30 min of Maps use that UsageRig logs for today.
        UsageAppActivity detail = setLimit(0, 20);
        assertEquals(20 * UsageRig.MIN, limitRow()[0]);
        assertEquals("20min", ((TextView) detail.findViewById(R.id.tv_set_time)).getText().toString());

        UsageLimitListActivity limits = Robolectric.buildActivity(UsageLimitListActivity.class).setup().get();
        RecyclerView list = limits.findViewById(R.id.rv);
        waitUntil(() -> list.getAdapter().getItemCount() == 1
                && ((TextView) row(list, 0).findViewById(R.id.tv_today)).getText().toString().equals("0h 30min"));
        assertEquals("Maps", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("0h 20min", ((TextView) row(list, 0).findViewById(R.id.tv_limit)).getText().toString());
        assertEquals("0h 00min", ((TextView) row(list, 0).findViewById(R.id.tv_remaining)).getText().toString());

        NotificationManager nm = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        runMonitor();
        Notification posted = shadowOf(nm).getNotification(10036);
        assertEquals("Maps", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The first reminder records its time, and that time stops a second reminder on the same
        // day.
        assertTrue(limitRow()[1] > 0);

        nm.cancel(10036);
        // The notification is cancelled, so a repost would show up here; none comes on the same
        // day.
        runMonitor();
        assertNull(shadowOf(nm).getNotification(10036));
    }

    @Test
    public void limitUnderFifteenMinutesIsRefusedAndALimitAboveUseIsNotNotified() throws Exception {
        // 10 min is below the 15-minute minimum, so a toast appears and no row is written.
        UsageAppActivity detail = setLimit(0, 10);
        assertEquals(detail.getString(R.string.minimum_15), ShadowToast.getTextOfLatestToast());
        assertNull(limitRow());

        // The refused dialog stays open. Setting hour 1 keeps minute 10, giving 70 min, above the
        // 30 min used.
        ShadowDialog.getLatestDialog().<WheelPicker>findViewById(R.id.wp_hour).setSelectedItemPosition(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(70 * UsageRig.MIN, limitRow()[0]);
        runMonitor();
        assertNull(shadowOf((NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10036));
    }
}
