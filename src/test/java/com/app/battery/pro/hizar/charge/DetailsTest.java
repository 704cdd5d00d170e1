/*
 * Robolectric tests of DetailsActivity's tabs. Each test posts a sticky discharging battery
 * intent, sets up the activity and finds a tab's ListView among the fragments. Row text is read by
 * asking that list's adapter to build a row view. The tests check the info rows against the
 * broadcast and the PowerProfile capacity, the power rows against seeded database rows, and that
 * the time estimate changes when the level changes.
 */
package com.app.battery.pro.hizar.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.internal.os.PowerProfile;
import com.app.battery.pro.hizar.data.model.database.BatteryBean;
import com.app.battery.pro.hizar.data.model.database.BatteryStat;
import com.app.battery.pro.hizar.data.model.database.BatteryStatDao;
import com.app.battery.pro.hizar.data.model.database.BatteryUsageDao;
import com.app.battery.pro.hizar.data.model.database.DaoFactory;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.DetailsActivity;
import com.app.battery.pro.hizar.q.activity.overview.InfoFragment;
import com.app.battery.pro.hizar.q.activity.overview.PowerUsageFragment;
import com.app.battery.pro.hizar.q.activity.overview.TimeFragment;
import com.app.battery.pro.hizar.q.service.LocalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J22: the battery details tabs. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LocalService> service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(LocalService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private static Intent battery(int level) {
        // The extras below drive the info rows: voltage 4123 is shown as "4.1V", and temperature
        // 315 (tenths of a degree) as "31°C".
        Intent i = ChargingTest.battery(level, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        i.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        i.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315);
        i.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        i.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-poly");
        return i;
    }

    private DetailsActivity open(int level) {
        app.sendStickyBroadcast(battery(level));
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        // setup() runs the activity to the resumed state. Idling the main looper then runs the
        // work it posted, so the fragments' views exist.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(DetailsActivity activity, Class<?> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the list of the first fragment of the given class, or null if there is none.
            if (tab.isInstance(f)) return (ListView) f.getView().findViewById(R.id.info_center_list);
        }
        return null;
    }

    private static String text(ListView list, int row, int id) {
        // Passing a null convertView makes the adapter build a new row each time, so the text
        // reflects its current data.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void infoTabShowsTheBatteryBroadcastAndProfileCapacity() {
        ListView info = list(open(57), InfoFragment.class);
        long capacity = (long) new PowerProfile(app).getBatteryCapacity();
        // The remaining charge is rounded down to tens: for a capacity of 3333, 3333 × 57 / 100.0
        // = 1899.81, which casts to 1899, and /10*10 gives 1890.
        String[] expected = {"Good", "31°C", capacity + "mAh", (int) (capacity * 57 / 100.0) / 10 * 10 + "mAh",
                "4.1V", "Li-poly"};
        for (int row = 0; row < expected.length; row++) {
            assertEquals(expected[row], text(info, row, R.id.device_item_desc));
        }
    }

    @Test
    public void powerTabListsTodaysAppsByShare() throws InterruptedException {
        BatteryUsageDao dao = (BatteryUsageDao) DaoFactory.getInstance().createItemDao(1);
        for (int k = 1; k <= 2; k++) {
            BatteryBean bean = new BatteryBean();
            // Levels 10001 and 10002 match the uid keys in the flush below. Both health and
            // technology carry the package name.
            bean.level = 10000 + k;
            bean.technology = bean.health = k == 1 ? "com.example.small" : "com.example.big";
            dao.saveItem(bean);
        }
        // Today's flush as PowerMonitor keeps it in battery_stat.
        BatteryStat flush = new BatteryStat();
        flush.timestamp = System.currentTimeMillis();
        // The big app's 5000 outweighs the small app's 1000, so it must be listed first.
        flush.packageName = "{\"10001\":1000,\"10002\":5000}";
        ((BatteryStatDao) DaoFactory.getInstance().createItemDao(2)).saveItem(flush);
        ListView power = list(open(57), PowerUsageFragment.class);
        // The rows are loaded on a worker thread.
        for (int i = 0; i < 100 && power.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, power.getAdapter().getCount());
        assertEquals("com.example.big", text(power, 0, R.id.device_item_name));
        assertEquals("4.62 mAh", text(power, 0, R.id.device_item_desc));
        assertEquals("com.example.small", text(power, 1, R.id.device_item_name));
    }

    @Test
    public void timeTabEstimatesFollowTheLevel() {
        ListView time = list(open(80), TimeFragment.class);
        // Row 0 holds the hours and minutes estimated at 80%. The 40% broadcast must change the
        // estimate to a value other than "00:00".
        String before = text(time, 0, R.id.text_hour) + ":" + text(time, 0, R.id.text_minute);
        app.sendStickyBroadcast(battery(40));
        shadowOf(Looper.getMainLooper()).idle();
        String after = text(time, 0, R.id.text_hour) + ":" + text(time, 0, R.id.text_minute);
        assertNotEquals(before, after);
        assertNotEquals("00:00", after);
    }

    @Test
    public void infoTabShowsASingleDigitTemperatureInDegrees() {
        ListView info = list(open(57), InfoFragment.class);
        Intent cold = battery(57);
        // At 85 tenths the reading becomes 8 degrees, and row 1 must show it as "8°C" with no
        // padding.
        cold.putExtra(BatteryManager.EXTRA_TEMPERATURE, 85);
        app.sendStickyBroadcast(cold);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8°C", text(info, 1, R.id.device_item_desc));
    }
}
