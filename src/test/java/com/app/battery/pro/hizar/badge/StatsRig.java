package com.app.battery.pro.hizar.badge;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Device state and alarm firing shared by the statistics, prompt and observer tests. */
final class StatsRig {
    /**
     * Tests look up the mail app's rows and power by this uid.
     */
    static final int MAIL_UID = 10077;
    final Application app = RuntimeEnvironment.getApplication();

    /** Installs a user app "com.example.mail" and lists it as running in the given process. */
    void runningUserApp(int pid) {
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        mail.applicationInfo.uid = MAIL_UID;
        shadowOf(app.getPackageManager()).installPackage(mail);
        // Without this mapping, lookups by uid would not resolve to com.example.mail.
        shadowOf(app.getPackageManager()).setPackagesForUid(MAIL_UID, mail.packageName);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(mail.packageName, pid, null);
        process.uid = MAIL_UID;
        // This replaces the whole running-process list with this one process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Fires the scheduled alarm whose broadcast has this action, as the alarm manager would. */
    void fire(String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only the first armed alarm with the action fires. Idling then runs the receiver's
        // main-thread work.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                alarms.fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A chain that failed to re-arm its alarm fails here.
        fail("no alarm armed for " + action);
    }

    /** Waits for the app's worker threads (up to 10 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1000 polls of 10 ms give the 10 s limit. The last check asserts, so a timeout fails the
        // test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
