/*
 * Robolectric tests that drive PowerMonitor by firing its alarm actions through StatsRig, then
 * check what ends up in the collected samples, the battery_usage and battery_stat tables,
 * LocalService and the shared prefs. Each test builds a fresh LocalService and binds a
 * PowerMonitor to it. Samples are added and cleared asynchronously, so the tests poll with
 * StatsRig.waitFor. Every access to statCollection locks the collection itself. Flushes empty the
 * collection and write rows that later reads and the daily cleanup work on.
 */
package com.app.battery.pro.hizar.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.app.battery.pro.hizar.bean.AppPowerBean;
import com.app.battery.pro.hizar.data.model.database.BatteryBean;
import com.app.battery.pro.hizar.data.model.database.BatteryStat;
import com.app.battery.pro.hizar.data.model.database.BatteryStatDao;
import com.app.battery.pro.hizar.data.model.database.BatteryUsageDao;
import com.app.battery.pro.hizar.data.model.database.DaoFactory;
import com.app.battery.pro.hizar.data.model.database.DatabaseManager;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.util.stat.StatCollection;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** J26: PowerMonitor's alarms sample per-app power and flush it into battery_usage. */
@RunWith(RobolectricTestRunner.class)
public class PowerStatsTest {
    private final StatsRig rig = new StatsRig();
    private ServiceController<LocalService> service;
    private PowerMonitor monitor;

    @Before
    public void setUp() {
        // The running mail app's process is this JVM, so the CPU time read for it is real.
        rig.runningUserApp((int) ProcessHandle.current().pid());
        // The sticky battery intent (level 80 of 100, 4000 voltage) is posted before the service
        // is created, so anything registering for ACTION_BATTERY_CHANGED during create receives it
        // at once.
        rig.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
        service = Robolectric.buildService(LocalService.class).create();
        monitor = PowerMonitor.initInstance(service.get());
    }

    @After
    public void tearDown() {
        // Destroying the service lets the next test start from a newly created LocalService and
        // monitor.
        service.destroy();
    }

    private int samples() {
        // Locks on the collection object, the same lock the summing loop and the flush helper
        // take, so the count is never read while samples are being added or cleared.
        synchronized (monitor.statCollection) {
            return monitor.statCollection.getData().size();
        }
    }

    /**
     * Spins until this thread's CPU time has grown by millis. The MXBean reports nanoseconds, so
     * 60 ms becomes 60,000,000 ns. The running mail app is this JVM, so the burned time shows up
     * in its next sample.
     */
    private static void burnCpu(long millis) {
        long end = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime() + millis * 1000000L;
        double x = 0;
        while (ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime() < end) {
            x += Math.sqrt(x + 1);
        }
    }

    @Test
    public void alarmsFillBatteryUsageWithTheSampledSums() throws Exception {
        rig.fire(PowerMonitor.ACTION_START);
        // Three rounds: each burns CPU, advances the main looper 15 s, fires one LOOP and waits
        // for the sample count to reach i, so exactly three samples exist afterwards.
        for (int i = 1; i <= 3; i++) {
            burnCpu(60);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            rig.fire(PowerMonitor.ACTION_LOOP);
            // A copy of i is needed because the lambda can only capture an effectively final
            // local.
            int n = i;
            StatsRig.waitFor(() -> samples() == n);
        }
        // What was sampled, summed per uid in sample order.
        Map<Integer, Double> sampled = new HashMap<>();
        synchronized (monitor.statCollection) {
            for (StatCollection.UidPowerStat stat : monitor.statCollection.getData()) {
                // Adds each uid's charge across samples, e.g. 1.5, 2.0 and 0.5 become 4.0.
                stat.powerMap.forEach((uid, charge) -> sampled.merge(uid, charge, (old, add) -> add + old));
            }
        }
        assertTrue(sampled.get(StatsRig.MAIL_UID) > 0);
        // Screen time is in the total only.
        assertTrue(sampled.get(-1) > sampled.get(StatsRig.MAIL_UID));

        rig.fire(PowerMonitor.ACTION_FLUSH);
        StatsRig.waitFor(() -> samples() == 0);
        BatteryUsageDao usage = (BatteryUsageDao) DaoFactory.getInstance().createItemDao(1);
        BatteryBean mail = usage.findItemByUid(StatsRig.MAIL_UID);
        assertEquals("com.example.mail", mail.health);
        // chargeTime holds the sum truncated to a long, e.g. a sum of 4.9 is stored as 4.
        assertEquals(sampled.get(StatsRig.MAIL_UID).longValue(), mail.chargeTime);
        assertEquals(sampled.get(-1).longValue(), usage.findItemByUid(-1).chargeTime);
        assertEquals(mail.chargeTime, service.get().findBatteryBeanByPkgName("com.example.mail").chargeTime);

        // Each sample told LocalService the power, which it keeps for the time-left estimate.
        double milliWatts = monitor.getCurrentMilliPower();
        assertTrue(milliWatts > 0);
        // The prefs hold String.valueOf of the same double, so the text must match exactly.
        assertEquals(String.valueOf(milliWatts), SharedPrefsUtils.getLocalStatShared(rig.app).getString("last_power", ""));
    }

    @Test
    public void screenOffSwitchesBothChainsToTheirStopAlarms() throws Exception {
        rig.fire(PowerMonitor.ACTION_START);
        // The SCREEN_OFF broadcast is idled so the registered receivers run before the next alarm.
        rig.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // This first LOOP after screen-off still takes one sample.
        rig.fire(PowerMonitor.ACTION_LOOP);
        StatsRig.waitFor(() -> samples() == 1);
        // While the screen stays off no sample is taken and nothing is flushed; the chains only re-arm.
        rig.fire(PowerMonitor.ACTION_LOOP_STOP);
        rig.fire(PowerMonitor.ACTION_LOOP_STOP);
        // The two LOOP_STOP firings must leave the count at one.
        assertEquals(1, samples());
        rig.fire(PowerMonitor.ACTION_FLUSH);
        StatsRig.waitFor(() -> samples() == 0);
        // Firing FLUSH_STOP twice checks that the flush chain can re-arm repeatedly without
        // failing.
        rig.fire(PowerMonitor.ACTION_FLUSH_STOP);
        rig.fire(PowerMonitor.ACTION_FLUSH_STOP);
    }

    /** Flushes one sample holding this much charge for the mail app. */
    private void flush(double mailCharge) throws Exception {
        StatCollection.UidPowerStat stat = new StatCollection.UidPowerStat();
        stat.powerMap.put(StatsRig.MAIL_UID, mailCharge);
        synchronized (monitor.statCollection) {
            // The sample is added under the collection's lock, like all other access to it.
            monitor.statCollection.add(stat);
        }
        rig.fire(PowerMonitor.ACTION_FLUSH);
        StatsRig.waitFor(() -> samples() == 0);
    }

    @Test
    public void todaysAppPowerSumsTheDaysFlushesAndOldRowsArePruned() throws Exception {
        // The database outlives a test; start without the other tests' flushes.
        DatabaseManager.instance().getDBHelper().getWritableDatabase().delete("battery_stat", null, null);
        BatteryStatDao statDao = (BatteryStatDao) DaoFactory.getInstance().createItemDao(2);
        // A flush just before midnight and one five days ago.
        for (long stamp : new long[]{DateUtil.getDayStartTime(0) - 1, System.currentTimeMillis() - 5 * 24 * 3600 * 1000L}) {
            BatteryStat old = new BatteryStat();
            old.timestamp = stamp;
            // packageName stores a JSON object mapping uid to charge, here the mail uid with 100.
            old.packageName = "{\"" + StatsRig.MAIL_UID + "\":100}";
            statDao.saveItem(old);
        }
        rig.fire(PowerMonitor.ACTION_START);
        flush(12.5);
        // Stored truncated, the two flushes give 12 + 3 = 15 rather than 15.75. Neither seeded row
        // falls on today, so both are excluded.
        flush(3.25);

        // What the power tab and the phone cooler read: today's two flushes, truncated as stored.
        List<AppPowerBean> today = service.get().findTodayAppPower();
        assertEquals(1, today.size());
        assertEquals("com.example.mail", today.get(0).packageName);
        assertEquals(15, today.get(0).percent, 0);

        // The cleanup runs synchronously. Of the four rows, only the five-day-old one is pruned:
        // the row from just before midnight and today's two flushes remain.
        new DailyCleanupTask(new StatisticsAlarmReceiver(monitor)).run();
        assertEquals(3, statDao.getRangeItemData(0, Long.MAX_VALUE).size());
    }
}
