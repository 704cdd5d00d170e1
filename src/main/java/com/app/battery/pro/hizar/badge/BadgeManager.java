/*
 * Keeps one process-wide set of badge counters for a LocalService, loads them from the local stat
 * SharedPreferences when built and writes every one of them back through saveBadgeCounts after
 * each change. A non-exported receiver registered in the constructor turns remove actions into the
 * matching remove methods. The optimizable count is computed on a background thread from device
 * settings plus the running third-party apps, and is then pushed to the notification and the
 * widget. Finish-charge maintenance days are kept as a JSON string of month keys mapping day keys
 * to 1. initInstance must run before use, and unregister drops the singleton so the next
 * initInstance reloads from preferences.
 */
package com.app.battery.pro.hizar.badge;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import me.leolin.shortcutbadger.ShortcutBadger;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.BatteryUtil;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.SystemPackageWhitelist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class BadgeManager {
    /**
     * Cleared by unregister, so initInstance builds a new instance after that.
     */
    private static BadgeManager instance;
    /**
     * Each counter is persisted under its own badge_* key by saveBadgeCounts, and a zero means no
     * badge for that item.
     */
    private int optimizableCount;
    private int dailyReportCount;
    private int powerProtectCount;
    private int todayUsageCount;
    private int currentProtectCount;
    private int weeklyReportCount;
    private int junkCleanCount;
    /**
     * Shape is {month: {day: 1}}, keyed by DateUtil.getTodayMMyyyy and getTodayDate; an empty
     * string means nothing is recorded yet.
     */
    private String finishChargeMaintainJson;
    /**
     * Package-private so unregister can remove the same receiver object the constructor
     * registered.
     */
    BroadcastReceiver receiver;
    private LocalService service;

    private BadgeManager(LocalService service) {
        this.optimizableCount = 0;
        this.dailyReportCount = 0;
        this.powerProtectCount = 0;
        this.todayUsageCount = 0;
        this.currentProtectCount = 0;
        this.weeklyReportCount = 0;
        this.junkCleanCount = 0;
        this.finishChargeMaintainJson = "";
        this.receiver = new BroadcastReceiver() {

            // Runs on the main thread for each broadcast that matches the filter below; actions
            // not listed fall through with no effect.
            public final void onReceive(Context context, Intent intent) {
                if ("h2b_action_remove_optimizable".equals(intent.getAction())) {
                    BadgeManager.this.removeOptimizableBadge();
                    // Stores when the optimize badge was last cleared and zeroes the widget's copy
                    // of the count, so the widget no longer shows the old value.
                    SharedPrefsUtils.getLocalStatShared(BadgeManager.this.service).edit().putLong("last_remove_optimize_badge", System.currentTimeMillis()).commit();
                    SharedPrefsUtils.getLocalStatShared(context).edit().putInt("widget_enable_optimize_count", 0).commit();
                } else if ("h2b_action_remove_today_usage".equals(intent.getAction())) {
                    BadgeManager.this.removeTodayUsageBadge();
                } else if ("h2b_action_remove_finish_charge_maintain".equals(intent.getAction())) {
                    // The date extra must use the same day-key format that
                    // updateTodayFinishChargeMaintain wrote, or nothing is removed.
                    BadgeManager.this.removeFinishChargeBadgeByDate(intent.getStringExtra("date"));
                } else if ("h2b_action_remove_junk_clean_badge".equals(intent.getAction())) {
                    BadgeManager.this.removeJunkCleanBadge();
                }
            }
        };
        // service must be set before the preference reads below, because each read passes it as
        // the Context.
        this.service = service;
        this.optimizableCount = SharedPrefsUtils.getLocalStatShared(this.service).getInt("badge_optimizable_count", 0);
        this.dailyReportCount = SharedPrefsUtils.getLocalStatShared(this.service).getInt("badge_daily_report_count", 0);
        this.todayUsageCount = SharedPrefsUtils.getLocalStatShared(this.service).getInt("badge_today_usage_count", 0);
        this.powerProtectCount = SharedPrefsUtils.getLocalStatShared(this.service).getInt("badge_power_protect_count", 0);
        this.currentProtectCount = SharedPrefsUtils.getLocalStatShared(this.service).getInt("badge_current_protect_count", 0);
        this.weeklyReportCount = SharedPrefsUtils.getLocalStatShared(this.service).getInt("badge_weekly_report_count", 0);
        this.finishChargeMaintainJson = SharedPrefsUtils.getLocalStatShared(this.service).getString("this_month_finish_charge_maintain", "");
        this.junkCleanCount = SharedPrefsUtils.getLocalStatShared(this.service).getInt("badge_junk_clean_count", 0);
        // Writes back what was just read and shows the sum of the daily report and today usage
        // counts on the launcher badge where supported.
        this.saveBadgeCounts();
        IntentFilter filter = new IntentFilter();
        filter.addAction("h2b_action_remove_optimizable");
        filter.addAction("h2b_action_remove_today_usage");
        filter.addAction("h2b_action_remove_finish_charge_maintain");
        filter.addAction("h2b_action_remove_junk_clean_badge");
        // Registered as not exported, so only broadcasts from inside the app reach the remove
        // actions.
        ReceiverUtils.registerNotExported(this.service, this.receiver, filter);
    }

    // Collects running non-system apps, skipping whitelisted, own, input method and ignored packages
    private List<CpuUsageBean> collectRunningApps() {
        ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = service.getPackageManager();
        List<CpuUsageBean> cpuUsageBeans = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager.getRunningAppProcesses();
        Set<String> addedPackages = new HashSet<String>();

        // Null when the service has no database manager, in which case no package is skipped for
        // being whitelisted.
        List<String> whiteList = service.getDatabaseManager() != null ? service.getDatabaseManager().findAllWhiteListPkgName() : null;
        for (int i = 0 ; i < runningProcess.size(); i++) {
            int pid = runningProcess.get(i).pid;
            // The process name stands in for the package name; names such as a package plus a
            // ":suffix" process fail getPackageInfo and are dropped by the catch below.
            String pkgName = runningProcess.get(i).processName;
            try {
                if (whiteList != null && whiteList.size() > 0 && whiteList.contains(pkgName))
                    continue;
                if (BatteryUtil.isThisASystemPackage(packageManager, packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)))
                    continue;
                // Also throws for unknown packages, which the catch turns into a skip.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                if (pkgName.equals(service.getPackageName())) {
                    continue;
                }
                // One fixed package is always left out of the list, compared case-insensitively.
                if (pkgName.toLowerCase().equals("com.westdev.easynet")) {
                    continue;
                }
                if (BatteryUtil.isInputMethodApp(service, pkgName)) {
                    continue;
                }
                if (SystemPackageWhitelist.getMustIgnoreSysPkg().contains(pkgName)) {
                    continue;
                }
                CpuUsageBean cpuUsageBean = new CpuUsageBean();
                cpuUsageBean.packageName = pkgName;
                cpuUsageBean.title = applicationInfo.loadLabel(packageManager).toString();
                // count holds the pid here, not a usage figure.
                cpuUsageBean.count = pid;
                // Remembered so the service pass below does not add the same package twice.
                addedPackages.add(cpuUsageBean.packageName);
                cpuUsageBeans.add(cpuUsageBean);
            } catch (Exception ignore) {
            }
        }
        // 获取正在运行的service应用
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(
                Integer.MAX_VALUE);
        // A package that appears both as a process and as a service is counted once, because
        // addedPackages is checked before it is added.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceInfos) {
            int pid = runningServiceInfo.pid;
            String pkgName = runningServiceInfo.service.getPackageName();
            if (whiteList != null && whiteList.size() > 0 && whiteList.contains(pkgName))
                continue;
            try {
                if (BatteryUtil.isThisASystemPackage(packageManager, packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)))
                    continue;
                if (pkgName.equals(service.getPackageName())) {
                    continue;
                }

                if (pkgName.toLowerCase().equals("com.westdev.easynet")) {
                    continue;
                }
                if (BatteryUtil.isInputMethodApp(service, pkgName)) {
                    continue;
                }
                if (SystemPackageWhitelist.getMustIgnoreSysPkg().contains(pkgName)) {
                    continue;
                }
                // The dedupe check comes before getApplicationInfo, so a package already listed
                // costs no further lookup.
                if (addedPackages.contains(pkgName)) {
                    continue;
                }
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                CpuUsageBean cpuUsageBean = new CpuUsageBean();
                cpuUsageBean.title = applicationInfo.loadLabel(packageManager).toString();
                cpuUsageBean.packageName = pkgName;
                cpuUsageBean.count = pid;
                addedPackages.add(pkgName);
                cpuUsageBeans.add(cpuUsageBean);
            } catch (Exception ignore) {
            }
        }
        // Only the list's size is used by updateOptimizableBadge; it is empty, not null, when
        // every entry was filtered out.
        return cpuUsageBeans;
    }

    /**
     * Writes every field on each call, so any single change persists the whole state; each commit
     * runs synchronously on the calling thread.
     */
    private void saveBadgeCounts() {
        // The launcher badge shows the combined report and usage count where supported
        ShortcutBadger.applyCount(service, dailyReportCount + todayUsageCount);
        SharedPrefsUtils.getLocalStatShared(service).edit().putInt("badge_optimizable_count", this.optimizableCount).commit();
        SharedPrefsUtils.getLocalStatShared(service).edit().putInt("badge_today_usage_count", this.todayUsageCount).commit();
        SharedPrefsUtils.getLocalStatShared(service).edit().putInt("badge_power_protect_count", this.powerProtectCount).commit();
        SharedPrefsUtils.getLocalStatShared(service).edit().putInt("badge_daily_report_count", this.dailyReportCount).commit();
        SharedPrefsUtils.getLocalStatShared(service).edit().putInt("badge_current_protect_count", this.currentProtectCount).commit();
        SharedPrefsUtils.getLocalStatShared(service).edit().putInt("badge_weekly_report_count", this.weeklyReportCount).commit();
        SharedPrefsUtils.getLocalStatShared(service).edit().putString("this_month_finish_charge_maintain", this.finishChargeMaintainJson).commit();
        SharedPrefsUtils.getLocalStatShared(service).edit().putInt("badge_junk_clean_count", this.junkCleanCount).commit();
    }

    /**
     * Returns the existing instance whatever service is passed; a new service takes effect only
     * after unregister.
     */
    public static BadgeManager initInstance(LocalService service) {
        if(instance != null) {
            return instance;
        }
        instance = new BadgeManager(service);
        return instance;
    }

    /**
     * Adds one per battery-costly setting: auto brightness off, screen timeout over 30000 ms,
     * Bluetooth on, auto sync on. For example, manual brightness, a 60000 ms timeout, Bluetooth on
     * and sync off give 3.
     */
    public final int getOptimizeCount() {
        int count = 0;
        try {
            boolean autoBrightness = DeviceUtils.isAutoBrightness(service);
            int screenOffTime = DeviceUtils.getScreenOffTimeout(service);
            boolean bluetoothEnabled = DeviceUtils.getBluetoothStatus();
            boolean autoSync = DeviceUtils.getSyncStatus(service);
            if (!autoBrightness) {
                count++;
            }
            if (screenOffTime > 30000) {
                count++;
            }
            if (bluetoothEnabled) {
                count++;
            }
            if (autoSync) {
                count++;
            }
        } catch (Exception ignore) {
            // A failure reading any of the four settings yields 0 for the whole settings part, not
            // a partial count.
            return 0;
        }
        try {
            // Mobile data is only checked up to KitKat; an exception here keeps the count built so
            // far.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && DeviceUtils.getMobileDataState(service, null)) {
                count++;
            }
            if (count < 0) {
                return 0;
            }
        } catch (Exception ignore) {
        }
        return count;
    }


    /**
     * Only the current month's entry is edited, so a date from another month is left in place, yet
     * the JSON is still saved.
     */
    public final void removeFinishChargeBadgeByDate(String date) {
        try {
            if (TextUtils.isEmpty(finishChargeMaintainJson)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(finishChargeMaintainJson);
            String todayMMyyyy = DateUtil.getTodayMMyyyy();
            if (jsonObject.has(todayMMyyyy)) {
                JSONObject todayJsonObject = jsonObject.getJSONObject(todayMMyyyy);
                todayJsonObject.remove(date);
                jsonObject.put(todayMMyyyy, todayJsonObject);
            }
            // Re-serialized even when the month key was missing, so the stored string stays valid
            // JSON.
            finishChargeMaintainJson = jsonObject.toString();
            // 保存所有消息数量
            saveBadgeCounts();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public final void removeJunkCleanBadge() {
        // The guard skips the preference writes and the notification refresh when there is no
        // badge to clear.
        if (junkCleanCount > 0) {
            junkCleanCount = 0;
            saveBadgeCounts();
            service.getNotifiManger().notificationRefresh();
        }
    }

    public final void removeOptimizableBadge() {
        if (optimizableCount > 0) {
            optimizableCount = 0;
            saveBadgeCounts();
            if(service.getNotifiManger() != null) {
                service.getNotifiManger().notificationRefresh();
            }
        }
    }

    /**
     * Zeroing today usage lowers the launcher badge to dailyReportCount alone.
     */
    public final void removeTodayUsageBadge() {
        if (todayUsageCount > 0) {
            todayUsageCount = 0;
            saveBadgeCounts();
            if(service.getNotifiManger() != null) {
                service.getNotifiManger().notificationRefresh();
            }
        }
    }

    public final void updateTodayUsageBadge() {
        // Fixed at 1 rather than incremented, so repeated calls keep the launcher badge at
        // dailyReportCount + 1.
        todayUsageCount = 1;
        saveBadgeCounts();
    }


    public final void unregister() {
        // Cleared first, so the singleton is released even if unregistering the receiver throws,
        // for example when it was never registered.
        instance = null;
        try {
            this.service.unregisterReceiver(this.receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes only while the count is 0, so a shown badge keeps its value until
     * removeOptimizableBadge clears it.
     */
    public final void updateOptimizableBadge() {
        if (optimizableCount == 0) {
            new Thread(new Runnable() {

                public final void run() {
                    try {
                        // 可优化项目
                        List<CpuUsageBean> list = collectRunningApps();
                        // Total is settings count plus running app count; for example, 2 settings
                        // and 5 apps give 7.
                        int optimizeCount = getOptimizeCount();
                        if (list != null && list.size() > 0) {
                            optimizeCount += list.size();
                        }
                        // Set from the worker thread and not passed to saveBadgeCounts here, so
                        // badge_optimizable_count is only updated on the next saveBadgeCounts
                        // call.
                        optimizableCount = optimizeCount;
                        if (service.getNotifiManger() != null) {
                            service.getNotifiManger().notificationRefresh();
                        }
                        Intent intent = new Intent("h2b_action_widget_optimize_count");
                        intent.putExtra("widget_optimize_count", optimizeCount);
                        // Since API 26 a manifest receiver (the widget) gets no implicit broadcast.
                        intent.setPackage(service.getPackageName());
                        service.sendBroadcast(intent);
                        // The widget's copy is stored directly, which the remove action later
                        // resets to 0.
                        SharedPrefsUtils.getLocalStatShared(service).edit().putInt("widget_enable_optimize_count", optimizeCount).commit();
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /**
     * Marks today under the current month's key; calling it twice on one day just rewrites the
     * same day key with 1.
     */
    public final void updateTodayFinishChargeMaintain() {
        try {
            // Bad stored JSON throws here and is only logged, so the field keeps its old value and
            // today is not recorded.
            JSONObject jsonObject = TextUtils.isEmpty(finishChargeMaintainJson) ? new JSONObject() : new JSONObject(finishChargeMaintainJson);
            String todayMMyyyy = DateUtil.getTodayMMyyyy();
            JSONObject monthJson;
            if (jsonObject.has(todayMMyyyy)) {
                monthJson = jsonObject.getJSONObject(todayMMyyyy);
            } else {
                // A new month starts with an empty object, while keys for earlier months stay in
                // the string.
                monthJson = new JSONObject();
            }
            monthJson.put(DateUtil.getTodayDate(), 1);
            jsonObject.put(todayMMyyyy, monthJson);
            finishChargeMaintainJson = jsonObject.toString();
            // 保存所有消息数量
            saveBadgeCounts();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
