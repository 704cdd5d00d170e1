package com.app.battery.pro.hizar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.data.model.database.DatabaseManager;
import com.app.battery.pro.hizar.data.model.database.UsageLimitBean;
import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.q.service.LocalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Section 4: what the screens write through LocalService lands in battery_stat.db. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDataTest {

    private static long count(String table, String where, String... args) {
        // Counts rows through the same helper the service writes with.
        SQLiteDatabase db = DatabaseManager.instance().getDBHelper().getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, table, where, args);
    }

    @Test
    public void writesThroughLocalServiceReadBackFromTheDatabase() {
        LocalService service = Robolectric.buildService(LocalService.class).create().get();

        SaverModeBean mode = new SaverModeBean();
        mode.title = "Night";
        mode.timeout = 30;
        // level is stored in the brightness column and title in name, as the next assertion shows.
        mode.level = 40;
        long modeId = service.addSaverMode(mode);
        assertEquals(1, count("save_mode", "id=? and name=? and brightness=40", String.valueOf(modeId), "Night"));
        // Four means the new mode plus three already in the table.
        assertEquals(4, service.findAllSaverMode().size());

        ScheduleTimeMode schedule = new ScheduleTimeMode();
        schedule.setStarthour(8);
        // Read back as "1,7" but stored as '[1,7]' in weekarray, per the count below.
        schedule.setWeekdays("1,7");
        schedule.setStartmode("Night");
        schedule.setEndmode("General");
        long scheduleId = service.addScheduleTimeMode(schedule);
        assertEquals("1,7", service.findScheduleTimeMode(scheduleId).getWeekdays());
        assertEquals(1, count("scheduletime", "id=? and starthour=8 and weekarray='[1,7]'", String.valueOf(scheduleId)));

        WhiteListBean white = new WhiteListBean();
        white.setType(203);
        white.setPackageinfo("com.example.keep");
        // 203 is passed through as it stands.
        service.addWhiteList(white);
        assertTrue(service.findAllWhiteListPkgName().contains("com.example.keep"));
        // Deletes by package name, which is kept in the packagenames column.
        service.deleteWhiteList("com.example.keep");
        assertEquals(0, count("white_list", "packagenames=?", "com.example.keep"));

        UsageLimitBean limit = new UsageLimitBean();
        limit.packageName = "com.example.game";
        limit.dailyTimeLimit = 3600000L;
        // The limit is stored unchanged in daily_time_limit.
        service.saveUsageLimitItem(limit);
        assertEquals(1, count("usage_limit", "pkg=? and daily_time_limit=3600000", "com.example.game"));
    }

    @Test
    public void aSavedUsageLimitCanBeUpdatedThroughTheSameBean() {
        LocalService service = Robolectric.buildService(LocalService.class).create().get();
        UsageLimitBean limit = new UsageLimitBean();
        limit.packageName = "com.example.video";
        limit.dailyTimeLimit = 60000L;
        service.saveUsageLimitItem(limit);
        // Saving the same bean twice still leaves one row, and the update changes that row in
        // place (checked below).
        service.saveUsageLimitItem(limit);
        limit.dailyTimeLimit = 120000L;
        service.updateUsageLimitItem(limit);
        assertEquals(1, count("usage_limit", "pkg=?", "com.example.video"));
        assertEquals(1, count("usage_limit", "pkg=? and daily_time_limit=120000", "com.example.video"));
    }
}
