/*
 * Runs the app's background work as one long-lived Android service, which other code reaches
 * through the static instance set in onCreate. onCreate starts the service in the foreground,
 * registers a local broadcast receiver and the EventBus subscriber, and creates a silent
 * notification channel. It then creates each monitor and manager, passing this service as the
 * context. Most public methods are thin wrappers that forward to the database manager, the
 * notification manager or a monitor, and many return -1, null or false when the target does not
 * exist yet. Settings and statistics are written to shared preferences with synchronous commits,
 * and onDestroy unregisters what onCreate set up.
 */
package com.app.battery.pro.hizar.q.service;

import de.greenrobot.event.EventBus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.app.battery.pro.hizar.bean.AppPowerBean;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.SchedulePowerMode;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.badge.BadgeManager;
import com.app.battery.pro.hizar.badge.BatteryDataManager;
import com.app.battery.pro.hizar.badge.BatteryLevelScheduler;
import com.app.battery.pro.hizar.badge.BatteryNotification;
import com.app.battery.pro.hizar.badge.ChargeMonitor;
import com.app.battery.pro.hizar.badge.JunkManager;
import com.app.battery.pro.hizar.badge.NotificationScheduler;
import com.app.battery.pro.hizar.badge.PowerMonitor;
import com.app.battery.pro.hizar.badge.ScreenSaveRemindMonitor;
import com.app.battery.pro.hizar.badge.ScreenStateMonitor;
import com.app.battery.pro.hizar.badge.TimeScheduleManager;
import com.app.battery.pro.hizar.badge.UsageLimitMonitor;
import com.app.battery.pro.hizar.badge.WidgetManager;
import com.app.battery.pro.hizar.core.settings.CleanResultEvent;
import com.app.battery.pro.hizar.core.settings.NotifRefreshEvent;
import com.app.battery.pro.hizar.core.settings.NotifSwitchEvent;
import com.app.battery.pro.hizar.core.settings.TemperatureTypeEvent;
import com.app.battery.pro.hizar.core.settings.TimeFormatEvent;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.data.model.database.BatteryBean;
import com.app.battery.pro.hizar.data.model.database.DatabaseManager;
import com.app.battery.pro.hizar.data.model.database.UsageLimitBean;
import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.util.List;

public class LocalService extends Service {
    /**
     * Singleton handle that stays null until onCreate has run, so callers of getInstance must
     * handle null.
     */
    private static LocalService instance;

    /**
     * Created first in onCreate and unregistered just after EventBus in onDestroy.
     */
    private JunkManager saverManager = null;
    private ChargeMonitor chargeManager = null;
    private ScreenStateMonitor screenManager = null;
    private BatteryNotification notifManager = null;
    private PowerMonitor powerMonitor = null;
    private TimeScheduleManager usageLimitManager = null;
    private BatteryLevelScheduler batteryStatManager = null;
    private NotificationScheduler appUsageManager = null;
    private WidgetManager settingsManager = null;
    private BatteryDataManager databaseManager = null;
    private BadgeManager shortcutBadgeManager = null;
    private ScreenSaveRemindMonitor screenSaveManager = null;
    private UsageLimitMonitor trickleManager = null;
    /**
     * Read through isShouldShowNotificationPage and cleared by showNotificationPage once the page
     * has been shown.
     */
    private boolean shouldShowNotificationPage = false;
    /**
     * Wall-clock milliseconds of the last recorded unlock; it stays 0 until updateLastUnlockTime
     * is first called.
     */
    private long lastUnlockTime = 0;
    private int lastUnlockType = 0;
    /**
     * Defaults to true, so auto save counts as available until updateAutoSaveAvailable turns it
     * off.
     */
    private boolean autoSaveAvailable = true;

    /**
     * Handles the three actions added to the filter in onCreate; any other action falls through
     * with no effect.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.app.battery.pro.hizar.q.ACTION_BATTERY_POWER_CHANGED".equals(action)) {
                //处理电池状态
                try {
                    // Goes through powerMonitor, which is null until onCreate reaches
                    // PowerMonitor.initInstance, so the NullPointerException catch covers early
                    // broadcasts; the reading is stored as a string, so readers must parse it back
                    // to a double.
                    double power = getAverMilliPower();
                    SharedPrefsUtils.getLocalStatShared(LocalService.this).edit().putString("last_power", String.valueOf(power)).commit();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if ("syn_isfinish_action".equals(action)) {
                // Copies the extra into the settings preferences; a missing extra is stored as
                // false.
                SharedPreferences trickle = SharedPrefsUtils.getLocalSettingShared(context);
                trickle.edit().putBoolean("trickle_is_finish", intent.getBooleanExtra("isfinish_extra", false)).commit();
            } else if ("update_countdown_action".equals(action)) {
                SharedPreferences trickle = SharedPrefsUtils.getLocalSettingShared(context);
                // A missing countdown extra is stored as 15.
                trickle.edit().putInt("trickle_TIME", intent.getIntExtra("countdown_extra", 15)).commit();
            }
        }
    };


    public static LocalService getInstance() {
        return instance;
    }

    /**
     * Returns the id from the database manager, or -1 if onCreate has not created it yet, so
     * callers can treat -1 as not added.
     */
    public long addSaverMode(SaverModeBean savingMode) {
        if (databaseManager != null) {
            return databaseManager.addSaverMode(savingMode);
        }
        return -1;
    }

    public long addScheduleTimeMode(ScheduleTimeMode mode) {
        if (databaseManager != null) {
            return databaseManager.addScheduleTimeMode(mode);
        }
        return -1;
    }

    public long addWhiteList(WhiteListBean whiteBean) {
        if (databaseManager != null) {
            return databaseManager.addWhiteList(whiteBean);
        }
        return -1;
    }

    public void deleteSaverMode(SaverModeBean mode) {
        if (databaseManager != null) {
            databaseManager.deleteSaverMode(mode);
        }
    }

    public void deleteScheduleTimeMode(ScheduleTimeMode mode) {
        if (databaseManager != null) {
            databaseManager.deleteScheduleTimeMode(mode);
        }
    }

    /**
     * Has no null guard and calls the database manager directly, so it may only run after
     * onCreate.
     */
    public void deleteUsageLimitItem(UsageLimitBean remoteBean) {
        databaseManager.deleteUsageLimitItem(remoteBean);
    }

    public void deleteWhiteList(String pkgNam) {
        if (databaseManager != null) {
            databaseManager.deleteWhiteList(pkgNam);
        }
    }

    /**
     * Returns null rather than an empty list before the database manager exists, so callers need a
     * null check before iterating.
     */
    public List<SaverModeBean> findAllSaverMode() {
        if (databaseManager != null) {
            return databaseManager.findAllSaverMode();
        }
        return null;
    }

    public List<ScheduleTimeMode> findAllScheduleTimeModes() {
        if (databaseManager != null) {
            return databaseManager.findAllScheduleTimeModes();
        }
        return null;
    }

    public List<WhiteListBean> findAllWhiteList() {
        if (databaseManager != null) {
            return databaseManager.findAllWhiteList();
        }
        return null;
    }

    public List<String> findAllWhiteListPkgName() {
        if (databaseManager != null) {
            return databaseManager.findAllWhiteListPkgName();
        }
        return null;
    }

    public BatteryBean findBatteryBeanByPkgName(String packageName) {
        if (databaseManager != null) {
            return databaseManager.findBatteryBeanByPkgName(packageName);
        }
        return null;
    }

    public BatteryBean findBatteryBeanByUid(int uid) {
        if (databaseManager != null) {
            return databaseManager.findBatteryBeanByUid(uid);
        }
        return null;
    }

    public SaverModeBean findSaverModeById(long id) {
        if (databaseManager != null) {
            return databaseManager.findSaverModeById(id);
        }
        return null;
    }

    public SchedulePowerMode findSchedulePowerMode(long todayTimeInMillis) {
        if (databaseManager != null) {
            return databaseManager.findSchedulePowerMode(todayTimeInMillis);
        }
        return null;
    }

    public ScheduleTimeMode findScheduleTimeMode(long id) {
        if (databaseManager != null) {
            return databaseManager.findScheduleTimeMode(id);
        }
        return null;
    }

    /**
     * Forwards to getTodatAppPower under a different name.
     */
    public List<AppPowerBean> findTodayAppPower() {
        if (databaseManager != null) {
            return databaseManager.getTodatAppPower();
        }
        return null;
    }

    /**
     * Has no null guard, so it needs onCreate to have created the database manager.
     */
    public List<UsageLimitBean> getAllUsageLimitList() {
        return databaseManager.getAllUsageLimitList();
    }

    /**
     * Returns the same instantaneous reading as getCurrentMilliPower; no averaging happens here.
     */
    public double getAverMilliPower() {
        return getCurrentMilliPower();
    }

    public double getCurrentMilliPower() {
        return powerMonitor.getCurrentMilliPower();
    }

    public BatteryDataManager getDatabaseManager() {
        return databaseManager;
    }

    public long getLastUnlockTime() {
        return lastUnlockTime;
    }

    public int getLastUnlockType() {
        return lastUnlockType;
    }

    public BatteryNotification getNotifiManger() {
        return notifManager;
    }

    public BadgeManager getShortcutBadgeManager() {
        return shortcutBadgeManager;
    }

    /**
     * Needs the charge monitor, which exists only once onCreate has run.
     */
    public boolean isCharging() {
        return chargeManager.isCharging();
    }

    public boolean isScreenLocked() {
        return screenManager.isScreenLocked();
    }

    /**
     * Reports the screen as on while the monitor does not exist yet.
     */
    public boolean isScreenOn() {
        if (screenManager != null) {
            return screenManager.isScreenOn();
        }
        return true;
    }

    public boolean isShouldShowNotificationPage() {
        return shouldShowNotificationPage;
    }

    public boolean isShowRepairRemind() {
        SharedPreferences statShared = SharedPrefsUtils.getLocalStatShared(this);
        long lastShowTime = statShared.getLong("stat_last_repair_notification_remind_v2", 0L);
        // A stored time of 0 (never shown) gives a difference as large as the current epoch time,
        // so the remind is shown. Math.abs also counts a clock moved backwards by its distance.
        // Example: last shown at 1,000,000 ms and now at 173,800,000 ms gives exactly 172,800,000,
        // so the method returns true.
        long currentTime = System.currentTimeMillis();
        // remind again after two days
        return Math.abs(currentTime - lastShowTime) >= 172800000L;
    }

    public boolean isShowScreenSaveRemind() {
        // Short-circuits to false while the monitor is null.
        return screenSaveManager != null && screenSaveManager.isShowScreenSaveRemind();
    }

    public boolean needAutoSaveAvailable() {
        return autoSaveAvailable;
    }

    /**
     * Has no null guard, unlike notifyRefresh below, so it must run after onCreate has created the
     * notification manager; the NotifRefreshEvent handler calls it.
     */
    public void notificationRefresh() {
        notifManager.notificationRefresh();
    }

    public void notifyRefresh() {
        if (notifManager != null) {
            notifManager.notificationRefresh();
        }
    }

    /**
     * Binding is not supported; other code reaches the service through getInstance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before any manager below is created.
        LocalService.instance = this;
        saverManager = JunkManager.initInstance(LocalService.this);
        // Starting itself makes the system deliver onStartCommand, which puts the service in the
        // foreground; API 26 and above need startForegroundService for that. onStartCommand is
        // delivered only after onCreate returns, so notifManager is already set when it runs.
        Intent localIntent = new Intent(this, LocalService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(localIntent);
        } else {
            startService(localIntent);
        }
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("com.app.battery.pro.hizar.q.ACTION_BATTERY_POWER_CHANGED");
        statusFilter.addAction("syn_isfinish_action");
        statusFilter.addAction("update_countdown_action");
        // The three actions here must match the ones checked in statusReceiver.onReceive.
        ReceiverUtils.registerNotExported(this, statusReceiver, statusFilter);

        // The guard avoids a second register call for the same subscriber; EventBus then delivers
        // events to this class's onEventAsync methods.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        try {
            //适配android8.0以及以上顯示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels exist only from API 26. Lights, badge and sound are turned
                // off, so notifications on this channel are silent; any failure is swallowed so
                // the managers below are still created.
                NotificationChannel channel = new NotificationChannel("555", "ahorrador.doctor", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);//如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
                channel.setShowBadge(false);//是否显示角标
                channel.setSound(null, null);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
        }
        // The remaining managers are created in this order; a wrapper method that reaches one
        // before its line has run sees null.
        notifManager = BatteryNotification.initInstance(LocalService.this);
        DatabaseManager.init(this);
        databaseManager = BatteryDataManager.initInstance(this);
        screenManager = ScreenStateMonitor.initInstance(LocalService.this);
        powerMonitor = PowerMonitor.initInstance(LocalService.this);
        usageLimitManager = TimeScheduleManager.initInstance(LocalService.this);
        batteryStatManager = BatteryLevelScheduler.initInstance(LocalService.this);
        appUsageManager = NotificationScheduler.initInstance(LocalService.this);
        settingsManager = WidgetManager.initInstance(this);
        chargeManager = ChargeMonitor.initInstance(LocalService.this);
        shortcutBadgeManager = BadgeManager.initInstance(LocalService.this);
        screenSaveManager = ScreenSaveRemindMonitor.initInstance(LocalService.this);
        trickleManager = UsageLimitMonitor.initInstance(LocalService.this);

    }


    @Override
    public void onDestroy() {
        // EventBus is unregistered first, so no new async event is delivered while the managers
        // are torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (saverManager != null) {
            saverManager.unregister();
        }
        // Pairs with the ReceiverUtils registration in onCreate.
        unregisterReceiver(statusReceiver);
        // super.onDestroy runs before the remaining managers are unregistered; each is
        // null-checked in case onCreate did not reach it.
        super.onDestroy();
        if (chargeManager != null) {
            chargeManager.unregister();
        }
        if (screenManager != null) {
            screenManager.unregister();
        }
        if (notifManager != null) {
            notifManager.unregister();
        }
        if (appUsageManager != null) {
            appUsageManager.unregister();
        }
        if (powerMonitor != null) {
            powerMonitor.unregister();
        }
        if (batteryStatManager != null) {
            batteryStatManager.unregister();
        }
        if (usageLimitManager != null) {
            usageLimitManager.unregister();
        }
        if (settingsManager != null) {
            settingsManager.unregister();
        }
        if (shortcutBadgeManager != null) {
            shortcutBadgeManager.unregister();
        }
        if (screenSaveManager != null) {
            screenSaveManager.unregister();
        }
        if (trickleManager != null) {
            trickleManager.unregister();
        }
    }

    /**
     * With greenrobot EventBus, onEventAsync methods run on a background thread rather than the
     * main thread, so these handlers and what they call must tolerate that.
     */
    public void onEventAsync(NotifRefreshEvent event) {
        notificationRefresh();
    }

    public void onEventAsync(NotifSwitchEvent event) {
        setNotificationSwitcher(event.isSwitcher());
    }

    public void onEventAsync(TemperatureTypeEvent event) {
        setTemperatureUnit(event.getType());
    }

    /**
     * A clean result only records the current time as the last junk clean time.
     */
    public void onEventAsync(CleanResultEvent event) {
        updateJunkCleanTime();
    }

    public void onEventAsync(TimeFormatEvent event) {
        setTimeFormat(event.isSwitcher());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Any exception here is printed and ignored so the foreground setup below still runs.
            android.support.c.channel.ChannelTracker.onServiceRestart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Below API 26 a bare Notification from the old constructor is shown with id 10018. From
        // API 26 on, the notification manager shows its own notification instead, and this step is
        // skipped if the manager is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startForeground(10018, new Notification(R.drawable.app_logo,
                    "Foreground Service Started.", System.currentTimeMillis()));
        } else {
            if (notifManager != null) {
                notifManager.showNotification();
            }
        }
        // Returns the base Service result, which asks the system to recreate the service after it
        // is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    public void saveUsageLimitItem(UsageLimitBean remoteBean) {
        databaseManager.saveUsageLimitItem(remoteBean);
    }

    /**
     * Only schedules the alarm through the notification scheduler; nothing happens if the
     * scheduler does not exist yet.
     */
    public void sendAppUsageNotification() {
        if (appUsageManager != null) {
            appUsageManager.setActionAppUsageNotificationAlarm();
        }
    }


    /**
     * Has no null guard, so a NotifSwitchEvent that arrives before onCreate has created the
     * notification manager fails here.
     */
    public void setNotificationSwitcher(boolean isOpen) {
        notifManager.notificationSwitcher(isOpen);
    }

    public void setShouldShowNotificationPage(boolean shouldShow) {
        shouldShowNotificationPage = shouldShow;
    }

    public void setTemperatureUnit(String type) {
        // commit writes synchronously, so the new unit is stored before the refresh below runs.
        SharedPrefsUtils.getLocalSettingShared(this).edit().putString("temperature_type", type).commit();
        if (notifManager != null) {
            notifManager.notificationRefresh();
        }
    }

    /**
     * Stores only the flag; unlike setTemperatureUnit it does not refresh the notification.
     */
    public void setTimeFormat(boolean isOpen) {
        SharedPrefsUtils.getLocalSettingShared(this).edit().putBoolean("time_format", isOpen).commit();
    }

    public void showNotificationPage() {

        // The scheduler shows the page first, and then the flag is cleared, so each
        // setShouldShowNotificationPage(true) leads to one showing.
        appUsageManager.showNotificationPage();
        shouldShowNotificationPage = false;
    }

    public void updateAutoSaveAvailable(boolean isOpen) {
        this.autoSaveAvailable = isOpen;
    }

    /**
     * Needs the charge monitor, so it must run after onCreate.
     */
    public void updateChargeRecordState() {
        chargeManager.updateChargeRecordState();
    }

    public void updateJunkCleanTime() {
        // Stored as epoch milliseconds, the same clock that isShowRepairRemind compares against.
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("last_junk_clean_time", System.currentTimeMillis()).commit();
    }

    public void updateLastSaveTime() {
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("stat_last_save_time", System.currentTimeMillis()).commit();
    }

    public void updateLastUnlockTime() {
        lastUnlockTime = System.currentTimeMillis();
    }

    public void updateLastunlockType(int lastUnlockType) {
        this.lastUnlockType = lastUnlockType;
    }

    /**
     * Returns false when the database manager is absent, otherwise whatever the update reports.
     */
    public boolean updateSaverMode(SaverModeBean mode) {
        if (databaseManager != null) {
            return databaseManager.updateSaverMode(mode);
        }
        return false;
    }

    public boolean updateSchedulePowerMode(SchedulePowerMode powerModeTimeSchedule) {
        if (databaseManager != null) {
            return databaseManager.updateSchedulePowerMode(powerModeTimeSchedule);
        }
        return false;
    }

    public boolean updateScheduleTimeMode(ScheduleTimeMode timeMode) {
        if (databaseManager != null) {
            return databaseManager.updateScheduleTimeMode(timeMode);
        }
        return false;
    }

    /**
     * Records the source type first, then the current time, together forming one unlock record
     * read back through getLastUnlockType and getLastUnlockTime.
     */
    public void updateUnLockTime(int statusFrom) {
        updateLastunlockType(statusFrom);
        updateLastUnlockTime();
    }

    /**
     * Like saveUsageLimitItem, this needs onCreate to have created the database manager.
     */
    public void updateUsageLimitItem(UsageLimitBean remoteBean) {
        databaseManager.updateUsageLimitItem(remoteBean);
    }
}
