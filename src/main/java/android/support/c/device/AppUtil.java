package android.support.c.device;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Process and install facts of the running app.
 */
public final class AppUtil {

    /**
     * The main process is the one named after the package. If the name cannot be found out, the
     * process counts as the main one.
     */
    public static boolean isMainProcess(Context context) {
        String name = null;
        // Application.getProcessName only exists from API 28. Older versions look for this pid in
        // the running process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // A name that cannot be found counts as main, so work limited to the main process still
        // runs.
        return name == null || name.equals(context.getPackageName());
    }

    /**
     * The package name of the store that installed the app, or "" when unknown (e.g. sideloaded).
     */
    public static String getInstallSource(Context context) {
        String installer = null;
        try {
            PackageManager pm = context.getPackageManager();
            // From API 30 the install source info is used. Either branch throws for an unknown
            // package, which is caught below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            // Unknown installer.
        }
        // The result is never null, so callers can put it into JSON or prefs as it is.
        return installer == null ? "" : installer;
    }
}
