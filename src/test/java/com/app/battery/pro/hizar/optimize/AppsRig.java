package com.app.battery.pro.hizar.optimize;

import static org.junit.Assert.assertTrue;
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
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityManager am() {
        return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Installed user apps, each with a running process named after it (pids past Linux's pid_max,
     * so no real process); the label is the last part of the name.
     */
    static void runningApps(String... pkgs) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int n = 0; n < pkgs.length; n++) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkgs[n];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkgs[n];
            info.applicationInfo.uid = 10100 + n;
            info.applicationInfo.nonLocalizedLabel = pkgs[n].substring(pkgs[n].lastIndexOf('.') + 1);
            shadowOf(app().getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(pkgs[n], 5000000 + n, new String[]{pkgs[n]}));
        }
        shadowOf(am()).setProcesses(processes);
    }

    static boolean stopped(String pkg) {
        return shadowOf(am()).isPackageForceStopped(pkg);
    }

    /** Idles the main looper in 100 ms steps, letting worker threads run, until done. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the next started activity of the given class and returns its intent. */
    static Intent awaitStarted(Class<?> target) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
