/*
 * Builds a list of user apps from three sources in turn: running app processes, then running
 * services, then installed packages. Each candidate must pass much the same filters: the caller's
 * exclusion list, the BatteryUtil system-package checks, not being this app, not being an input
 * method, not being in SystemPackageWhitelist's ignore set, and not containing
 * "com.google.android". Each app that passes becomes a CpuUsageBean. The shared addedPackages set
 * stops the second and third passes from adding a package that is already listed.
 */
package com.app.battery.pro.hizar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.app.battery.pro.hizar.bean.CpuUsageBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RunningAppScanner {

    /**
     * Returns beans in pass order: processes first, then services, then installed apps. A null or
     * empty excludedPackages excludes nothing. The count field holds a pid only for entries from
     * the first two passes.
     */
    public static List<CpuUsageBean> getRunningAppData(Context context, List<String> excludedPackages) {
        List<CpuUsageBean> cpuUsageList;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        cpuUsageList = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        Set<String> addedPackages = new HashSet<>();

        int index;
        for (index = 0; index < runningProcesses.size(); ++index) {
            int pid = runningProcesses.get(index).pid;
            String processName = runningProcesses.get(index).processName;

            CpuUsageBean bean;
            try {
                // The process name is used as the package name. A process whose name is not a
                // package name, such as one with a ":suffix", makes this lookup throw
                // NameNotFoundException, so the catch below skips just that process.
                PackageInfo packageInfo = packageManager.getPackageInfo(processName, PackageManager.GET_SIGNATURES);
                ApplicationInfo appInfo = packageManager.getApplicationInfo(processName, 0);
                // A uid below FIRST_APPLICATION_UID belongs to the system rather than to an
                // installed app, so such processes are dropped before any other check.
                if (appInfo.uid >= Process.FIRST_APPLICATION_UID) {
                    String label = appInfo.loadLabel(packageManager).toString();
                    boolean skip;
                    if (excludedPackages != null) {
                        // The continue runs inside the try, so an excluded process is simply
                        // skipped. Both a null list and an empty list let every process through.
                        skip = excludedPackages.size() > 0 && excludedPackages.contains(processName);
                        if (skip) {
                            continue;
                        }
                    }

                    skip = BatteryUtil.isThisASystemPackage(packageManager, packageInfo);
                    if (!skip) {
                        // A process must fail both system checks to be kept; either one reporting
                        // a system package drops it.
                        skip = BatteryUtil.isSystemApp(packageInfo);
                        if (!skip) {
                            if (!processName.equals(context.getPackageName())) {
                                if (!BatteryUtil.isInputMethodApp(context, processName)) {
                                    if (!SystemPackageWhitelist.getMustIgnoreSysPkg().contains(processName)) {
                                        if (!processName.toLowerCase().contains("com.google.android")) {
                                            bean = new CpuUsageBean();
                                            bean.packageName = processName;
                                            bean.title = label;
                                            bean.count = pid;
                                            // Recording the name here lets the later passes
                                            // recognise this package. This pass itself never
                                            // consults the set.
                                            addedPackages.add(bean.packageName);
                                            cpuUsageList.add(bean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // Integer.MAX_VALUE asks for every running service, with no cap on the count.
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (index = 0; index < runningServices.size(); ++index) {
            int pid = runningServices.get(index).pid;
            String packageName = runningServices.get(index).service.getPackageName();

            CpuUsageBean bean;
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                // The uid is checked before the signature lookup, so system-uid services are
                // dropped without loading package info.
                if (appInfo.uid < Process.FIRST_APPLICATION_UID) {
                    continue;
                }

                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                String label = appInfo.loadLabel(packageManager).toString();
                boolean skip;
                if (excludedPackages != null) {
                    skip = excludedPackages.size() > 0 && excludedPackages.contains(packageName);
                    if (skip) {
                        continue;
                    }
                }

                skip = BatteryUtil.isThisASystemPackage(packageManager, packageInfo);
                if (skip) {
                    continue;
                }

                if (packageName.equals(context.getPackageName())) {
                    continue;
                }

                if (BatteryUtil.isInputMethodApp(context, packageName)) {
                    continue;
                }
                if (SystemPackageWhitelist.getMustIgnoreSysPkg().contains(packageName)) {
                    continue;
                }

                if (packageName.toLowerCase().contains("com.google.android")) {
                    continue;
                }

                // When a package has both a listed process and a service, only the process entry
                // is kept, and its pid wins over the service's pid.
                if (addedPackages.contains(packageName)) {
                    continue;
                }
                bean = new CpuUsageBean();
                bean.title = label;
                bean.packageName = packageName;
                bean.count = pid;
                addedPackages.add(packageName);
                cpuUsageList.add(bean);
            } catch (Exception e) {
            }
        }

        // A single try wraps the whole loop. Any failed lookup ends this pass at that package, and
        // the entries added so far are still returned.
        try {
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packageInfoList.size(); ++i) {
                String packageName = packageInfoList.get(i).packageName;
                boolean skip;
                if (excludedPackages != null) {
                    skip = excludedPackages.size() > 0 && excludedPackages.contains(packageName);
                    if (skip) {
                        continue;
                    }
                }

                skip = BatteryUtil.isThisASystemPackage(packageManager, packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES));
                if (skip) {
                    continue;
                }

                // Only this pass drops packages whose name contains "battery", in any letter case.
                // For example, "com.x.BatteryMonitor" is skipped here but would be kept if it came
                // from a running process.
                if (packageName.toLowerCase().contains("battery")) {
                    continue;
                }
                if (BatteryUtil.isInputMethodApp(context, packageName)) {
                    continue;
                }
                if (SystemPackageWhitelist.getMustIgnoreSysPkg().contains(packageName)) {
                    continue;
                }
                if (packageName.toLowerCase().contains("com.google.android")) {
                    continue;
                }
                if (addedPackages.contains(packageName)) {
                    continue;
                }
                // The checks from here to the flag test repeat earlier ones in this loop, so they
                // never change the outcome for a package that got this far.
                if (packageName.equals(context.getPackageName())) {
                    continue;
                }
                if (BatteryUtil.isInputMethodApp(context, packageName)) {
                    continue;
                }
                if (SystemPackageWhitelist.getMustIgnoreSysPkg().contains(packageName)) {
                    continue;
                }
                if (packageName.toLowerCase().contains("com.google.android")) {
                    continue;
                }
                // Only user apps that are neither updated system apps nor stopped
                ApplicationInfo applicationInfo = packageInfoList.get(i).applicationInfo;
                // FLAG_STOPPED is set for an app that was force-stopped or has never been
                // launched. An app that was installed but never opened is therefore left out.
                boolean userApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                        && (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0;

                if (userApp) {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                    if (appInfo.uid >= Process.FIRST_APPLICATION_UID) {
                        String label = appInfo.loadLabel(packageManager).toString();
                        // Installed packages have no process, so count is not assigned here.
                        CpuUsageBean bean = new CpuUsageBean();
                        bean.title = label;
                        bean.packageName = packageName;
                        addedPackages.add(packageName);
                        cpuUsageList.add(bean);
                    }
                }
            }
        } catch (Exception ex) {
        }

        // Returns an empty list if nothing passes the filters, or if the third pass fails at its
        // first package after the first two passes added nothing.
        return cpuUsageList;
    }
}
