package com.app.battery.pro.hizar.usage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * A device with two apps used today and three days ago, as the usage-stats event log tells it. The
 * clock is real; the time zone is set so that it is noon now (or the given hour, 11 or later), and
 * "today" has room for the events.
 */
public final class UsageRig {
    static final String MAPS = "com.example.maps";
    static final String CHAT = "com.example.chat";
    static final long MIN = 60_000L;
    static final long HOUR = 60 * MIN;
    final Application app = RuntimeEnvironment.getApplication();
    final long today;

    /**
     * Noon leaves all of today's events, the latest at 11:00, in the past.
     */
    UsageRig() {
        this(12);
    }

    public UsageRig(int hour) {
        long now = System.currentTimeMillis();
        // The offset is hour minus the UTC time of day, so local time is now at that hour. For
        // example, 15:00 UTC with hour 12 gives −3 h. Its size stays under 24 h in ms, about 86.4
        // million, which fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * HOUR - now % (24 * HOUR)), "usage-" + hour));
        // Local midnight of today in the zone set above.
        today = now - hour * HOUR;
        install(MAPS, "Maps");
        install(CHAT, "Chat");
        // Maps: today 09:00-09:30, three days ago 10:00-11:00.
        session(MAPS, today + 9 * HOUR, 30 * MIN);
        // This session falls inside the 7-day list but outside today's: 30 + 60 min gives Maps 1h
        // 30min for the week.
        session(MAPS, today - 3 * 24 * HOUR + 10 * HOUR, 60 * MIN);
        // Chat: today 10:10-10:20, two notifications; the screen was unlocked twice.
        session(CHAT, today + 10 * HOUR + 10 * MIN, 10 * MIN);
        event(CHAT, today + 8 * HOUR, 12);
        event(CHAT, today + 11 * HOUR, 12);
        // Two unlock events, counted as the 2 unlocks on today's summary row.
        event("android", today + 8 * HOUR + MIN, UsageEvents.Event.KEYGUARD_HIDDEN);
        event("android", today + 10 * HOUR, UsageEvents.Event.KEYGUARD_HIDDEN);
    }

    public void usageAccess(boolean granted) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void session(String pkg, long start, long length) {
        event(pkg, start, UsageEvents.Event.ACTIVITY_RESUMED);
        event(pkg, start + length, UsageEvents.Event.ACTIVITY_PAUSED);
    }

    private void event(String pkg, long time, int type) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(pkg, time, type);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms of real sleep, about 5 s. The main looper is drained each
        // round for work posted back from worker threads.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The bound row at a list position, after laying the list out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null until the list is measured and laid out.
        // Here that is done at 1080×1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
