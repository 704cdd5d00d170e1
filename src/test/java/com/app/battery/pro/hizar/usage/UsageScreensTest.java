package com.app.battery.pro.hizar.usage;

import static com.app.battery.pro.hizar.usage.UsageRig.MIN;
import static com.app.battery.pro.hizar.usage.UsageRig.row;
import static com.app.battery.pro.hizar.usage.UsageRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.UsageAppActivity;
import com.app.battery.pro.hizar.q.activity.UsageOverviewActivity;
import com.app.battery.pro.hizar.q.activity.UsagePermissionActivity;
import com.app.battery.pro.hizar.q.activity.overview.TodayUsageFragment;
import com.app.battery.pro.hizar.q.activity.overview.TodayUsageFragment2;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J19 / J20: usage access, the today and 7-day lists, and one app's hourly chart. */
@RunWith(RobolectricTestRunner.class)
public class UsageScreensTest {
    /**
     * The rig fixes local time at noon, so "today" holds the 09:00 and 10:10 sessions.
     */
    private final UsageRig rig = new UsageRig();

    @Test
    public void withoutAccessTheCardAsksForItThenOpensTheUsageScreen() {
        rig.usageAccess(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cv_app_usage).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(UsagePermissionActivity.class.getName(), ask.getComponent().getClassName());

        ActivityController<UsagePermissionActivity> screen = Robolectric.buildActivity(UsagePermissionActivity.class, ask).setup();
        screen.get().findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
        rig.usageAccess(true);
        // Pausing and resuming makes the screen check the permission again, as it would on
        // returning from the system page.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
        assertEquals(UsageOverviewActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usageScreenShowsEachAppForTodayAndSevenDaysAndARowOpensItsHourlyChart() throws Exception {
        UsageOverviewActivity overview = Robolectric.buildActivity(UsageOverviewActivity.class).setup().get();
        RecyclerView today = list(overview, TodayUsageFragment.class);
        RecyclerView week = list(overview, TodayUsageFragment2.class);
        waitUntil(() -> today.getVisibility() == View.VISIBLE && week.getVisibility() == View.VISIBLE);

        // Row 0 is the day's summary: 40 min is Maps 30 plus Chat 10, and there are two
        // notifications and two unlocks.
        assertEquals("40min", text(row(today, 0), R.id.tv_total_usage));
        assertEquals("2", text(row(today, 0), R.id.tv_notification));
        assertEquals("2", text(row(today, 0), R.id.tv_unlock));
        // App rows follow the summary row, longest use first.
        assertEquals("Maps 30min", text(row(today, 1), R.id.tv_name) + " " + text(row(today, 1), R.id.tv_time));
        assertEquals("Chat 10min", text(row(today, 2), R.id.tv_name) + " " + text(row(today, 2), R.id.tv_time));
        assertEquals("Maps 1h 30min", text(row(week, 1), R.id.tv_name) + " " + text(row(week, 1), R.id.tv_time));
        assertEquals("Chat 10min", text(row(week, 2), R.id.tv_name) + " " + text(row(week, 2), R.id.tv_time));

        row(today, 1).performClick();
        Intent detail = shadowOf(overview).getNextStartedActivity();
        assertEquals(UsageAppActivity.class.getName(), detail.getComponent().getClassName());
        UsageAppActivity app = Robolectric.buildActivity(UsageAppActivity.class, detail).setup().get();
        assertEquals("Maps", ((TextView) app.findViewById(R.id.tv_app_name)).getText().toString());
        BarDataSet bars = (BarDataSet) app.<BarChart>findViewById(R.id.bc).getData().getDataSets().get(0);
        // The chart has one bar per hour of the day, 0 to 23, with x equal to the hour.
        assertEquals(24, bars.getEntryCount());
        for (int hour = 0; hour < 24; hour++) {
            assertEquals(hour, bars.getEntryForIndex(hour).getX(), 0f);
            // y is in ms. 30 × MIN is 1,800,000, which a float holds exactly, so a zero delta is
            // enough.
            assertEquals(hour == 9 ? 30 * MIN : 0, bars.getEntryForIndex(hour).getY(), 0f);
        }
    }

    private static RecyclerView list(UsageOverviewActivity overview, Class<? extends Fragment> page) {
        for (Fragment fragment : overview.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.rv);
            }
        }
        // Thrown when no fragment of this class is in the manager, so the page was never shown.
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
