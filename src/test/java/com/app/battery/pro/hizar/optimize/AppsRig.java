package com.app.battery.pro.hizar.optimize;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Running user apps through the package and activity manager shadows, and waiting on the screens. */
final class AppsRig {
    /**
     * Labels come from the last name part: mail, game and news, which CoolersTest matches on.
     */
    static final String MAIL = "com.example.mail", GAME = "com.example.game", NEWS = "com.example.news";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityManager am() {
        return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Installed user apps with a process each (pids past Linux's pid_max); label = last name part. */
    static void runningApps(String... pkgs) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int n = 0; n < pkgs.length; n++) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkgs[n];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkgs[n];
            // The uids follow on from 10100; OptimizeTest writes battery_usage rows with these
            // same uids.
            info.applicationInfo.uid = 10100 + n;
            info.applicationInfo.nonLocalizedLabel = pkgs[n].substring(pkgs[n].lastIndexOf('.') + 1);
            shadowOf(app().getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(pkgs[n], 5000000 + n, new String[]{pkgs[n]}));
        }
        // Replaces the whole process list, so a second call drops apps from the first.
        shadowOf(am()).setProcesses(processes);
    }

    static boolean stopped(String pkg) {
        // Becomes true once the app under test has force-stopped the package through the activity
        // manager.
        return shadowOf(am()).isPackageForceStopped(pkg);
    }

    /**
     * Idles the main looper in 20 ms steps, giving worker threads 10 ms of real time for each, until
     * done. (The screens' scans run on worker threads while their animations run on looper time.)
     */
    static void await(BooleanSupplier done) {
        // At most 1500 rounds: 30 s of looper time and at least 15 s of real time. It does not
        // assert; callers check the condition themselves.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next start of the given activity, waited for. */
    static Intent awaitStarted(Class<?> target) {
        // A one-element array, since the lambda can only write to an effectively final holder.
        Intent[] found = new Intent[1];
        await(() -> {
            // Takes started activities off the queue until the target is found; starts of other
            // activities before it are discarded.
            for (Intent next; found[0] == null && (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }
}
