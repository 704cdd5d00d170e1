/*
 * Runs a periodic heartbeat that posts dismissable prompt notifications and updates launcher
 * badges. The constructor registers the receiver and sets a repeating RTC alarm every 30 minutes
 * that broadcasts the heartbeat action. Each beat runs the badge check, then the junk and saver
 * checks when the server config allows them, and then increments heartBeatCount; the checks read
 * that count to run only on some beats. A separate one-shot alarm from
 * setActionAppUsageNotificationAlarm delivers the usage action, which posts today's usage summary.
 */
package com.app.battery.pro.hizar.badge;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.LaunchActivity;
import com.app.battery.pro.hizar.q.activity.NotificationSaverSmallActivity;
import com.app.battery.pro.hizar.q.activity.UsageOverviewActivity;
import com.app.battery.pro.hizar.bean.UsageBean;
import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.ServerConfig;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.FlurryUtils;
import com.app.battery.pro.hizar.util.PermissionHelper;
import com.app.battery.pro.hizar.util.RunningAppScanner;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.UsageStatsUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public final class NotificationScheduler {

    private static NotificationScheduler mNotificationSchedulerInstance;
    private boolean mUsageAlarmSet = false;
    private AlarmManager alarmManager = null;
    private int runningAppCount = 0;
    private LocalService service;
    /**
     * Fixed once when the class is initialised, so an instance built later may pass a time already
     * past, which AlarmManager treats as due at once.
     */
    private static final long startTime = System.currentTimeMillis() + 10 * 1000;
    /**
     * The checks read the count before it is incremented: beat n sees n-1, so the saver check runs
     * on beats 5, 9, 13 and so on (every two hours), and the junk check runs on beats 7, 13 and so
     * on (every three hours).
     */
    private int heartBeatCount = 0;
    private final BroadcastReceiver heartBeatReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.app.battery.pro.hizar.q_HeartBeatAction")) {
                updateOptimizableBadge();
                if (ServerConfig.isShowCleanNotification()) {
                    checkJunkNotify();
                }
                if (ServerConfig.isShowSaverNotification()) {
                    checkBatterySaver();
                }
                heartBeatCount++;
            } else if (intent.getAction().equals("com.app.battery.pro.hizar.q_app_usage_notifacation")) {
                showAppUsageNotification();
            }
        }
    };

    /**
     * Lazily creates the single instance; the service argument only matters on the first call
     * after start or after unregister.
     */
    public static NotificationScheduler initInstance(LocalService service) {
        if (mNotificationSchedulerInstance != null) {
            return mNotificationSchedulerInstance;
        }

        mNotificationSchedulerInstance = new NotificationScheduler(service);
        return mNotificationSchedulerInstance;
    }

    private NotificationScheduler(LocalService service) {
        this.service = service;

        mUsageAlarmSet = false;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.app.battery.pro.hizar.q_HeartBeatAction");
        intentFilter.addAction("com.app.battery.pro.hizar.q_app_usage_notifacation");
        intentFilter.addAction("com.app.battery.pro.hizar.q_weekly_report_notifacation");
        ReceiverUtils.registerNotExported(this.service, heartBeatReceiver, intentFilter);

        Intent intent = new Intent("com.app.battery.pro.hizar.q_HeartBeatAction");
        alarmManager = (AlarmManager) this.service.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Request code 24 with the same intent yields the same PendingIntent, so setting the alarm
        // again replaces the earlier one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.service, 24, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC does not wake the device; a beat due while it sleeps is delivered on its next wake.
        // The interval is 1800000 ms.
        alarmManager.setRepeating(AlarmManager.RTC, startTime, 30 * 60 * 1000, pendingIntent);
    }

    public final void checkBatterySaver() {
        // Skips beat counts 0 and anything not a multiple of 4.
        if (!(heartBeatCount > 0 && heartBeatCount % 4 == 0)) return;

        SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(service);
        int appCount = getRunningAppData();
        // Kept for showNotificationPage, which passes it as the "app_size" extra.
        runningAppCount = appCount;
        long lastSave = sp.getLong("stat_last_save_time", 0l);
        long lastNotifyShowTime = sp.getLong("notify_last_show_time", 0l);

        // Posts only when the scanner reports at least one app and the last save is over an hour
        // old.
        if (appCount > 0 && System.currentTimeMillis() - lastSave > 3600000L) {
            RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.layout_save_notification);
            views.setTextViewText(R.id.txt_warn_notification_button, service.getString(R.string.consumption_save));
            views.setTextViewText(R.id.txt_warn_notification_title, Html.fromHtml(service.getString(R.string.consumption_apps_notify, appCount)));

            Intent intent = new Intent(service, LaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", "notification");
            intent.putExtra("to", "to_saver_page");
            PendingIntent pi = PendingIntent.getActivity(service, 19, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            postNotification(10022, views, pi, "p.group.battery.saver");

            FlurryAgent.onStartSession(service);
            FlurryUtils.flurryNotification("notification_battery_saver", "show");
            FlurryAgent.onEndSession(service);

            // The full-screen page is limited to one per hour. The timestamp is committed before
            // the screen check, so a deferred page also counts toward that hour.
            if (ServerConfig.isShowPage() && System.currentTimeMillis() - lastNotifyShowTime > 3600000L) {
                sp.edit().putLong("notify_last_show_time", System.currentTimeMillis()).commit();
                if (service.isScreenOn()) {
                    showNotificationPage();
                } else {
                    // The service is flagged to show the page later instead of starting an
                    // activity while the screen is off.
                    service.setShouldShowNotificationPage(true);
                }
            }
        }
    }

    public final void checkJunkNotify() {
        // Skips beat count 0 and anything not a multiple of 6.
        if (!(heartBeatCount > 0 && heartBeatCount % 6 == 0)) {
            return;
        }

        SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(service);
        long lastClean = sp.getLong("last_junk_clean_time", 0L);
        long lastCleanSize = sp.getLong("stat_junk_clean_size", 0L);

        // Returns only when no cleaned size is recorded and the last clean is within 24 hours. A
        // device that never cleaned has lastClean 0, so it always passes.
        if (lastCleanSize <= 0 && System.currentTimeMillis() - lastClean <= 86400000L) {
            return;
        }

        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.layout_warn_notification);

        views.setTextViewText(R.id.txt_warn_notification_content, service.getString(R.string.junk_clean_desc));
        views.setTextViewText(R.id.txt_warn_notification_button, service.getString(R.string.clean));

        CharSequence title;
        // With a recorded size the title names it with its unit; otherwise it uses the generic
        // junk title.
        if (lastCleanSize > 0) {
            title = Html.fromHtml(service.getString(R.string.junksize_notify_ticker,
                    DateUtil.formatSize(lastCleanSize) + " " + DateUtil.getUnitString(lastCleanSize)));
        } else {
            title = service.getString(R.string.junk_clean_notify_title);
        }

        views.setTextViewText(R.id.txt_warn_notification_title, title);

        Intent intent = new Intent(service, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "notification");
        intent.putExtra("to", "to_clean_page");
        PendingIntent pi = PendingIntent.getActivity(service, 14, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        postNotification(10021, views, pi, "p.group.junk.clean");

        FlurryAgent.onStartSession(service);
        FlurryUtils.flurryNotification("notification_junk_clean", "show");
        FlurryAgent.onEndSession(service);
    }

    /**
     * Collects the package names from the database white list, which stays empty when there is no
     * database manager, and returns how many entries the scanner reports for them.
     */
    public final int getRunningAppData() {
        List<String> whitePkgList = new ArrayList<>();
        if (service.getDatabaseManager() != null) {
            List<WhiteListBean> list = service.getDatabaseManager().findAllWhiteList();
            for (WhiteListBean bean : list) {
                whitePkgList.add(bean.getPackageinfo());
            }
        }
        return RunningAppScanner.getRunningAppData(service, whitePkgList).size();
    }

    /**
     * Arms at most one usage alarm per instance, and only from 20:00 onward; mUsageAlarmSet is
     * never reset, so a later day needs a new instance.
     */
    public final void setActionAppUsageNotificationAlarm() {
        if (mUsageAlarmSet) {
            return;
        }

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 20) {
            return;
        }

        mUsageAlarmSet = true;
        // nextInt(30) gives 0 to 29 whole minutes; a draw of 12 gives 720000 ms, a 12-minute
        // delay.
        int interval = new Random().nextInt(30) * 60 * 1000;
        Intent intent = new Intent("com.app.battery.pro.hizar.q_app_usage_notifacation");
        alarmManager = (AlarmManager) service.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service, 29, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // set is one-shot, so the usage notification fires once per armed alarm.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + interval, pendingIntent);
    }

    public final void showAppUsageNotification() {
        // Without usage-access permission, or with no usage today, nothing is posted and the badge
        // is left alone.
        if (!PermissionHelper.isAppUsageOpen(service)) {
            return;
        }
        // Most used first; the total is summed as the usage screen's today page sums it.
        ArrayList<UsageBean> usageList = UsageStatsUtils.getUsageData(service, DateUtil.getDayStartTime(0), System.currentTimeMillis());
        if (usageList.isEmpty()) {
            return;
        }
        long totalDuration = 0;
        for (UsageBean bean : usageList) {
            totalDuration += bean.lastUsedTime;
        }
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.layout_warn_notification);
        views.setTextViewText(R.id.txt_warn_notification_title, Html.fromHtml(service.getString(R.string.usage_notify_title, UsageStatsUtils.formatTime(service, totalDuration))));
        // The first entry names the top app, which relies on the list's ordering.
        views.setTextViewText(R.id.txt_warn_notification_content, service.getString(R.string.usage_notify_top_app, usageList.get(0).appName));
        views.setTextViewText(R.id.txt_warn_notification_button, service.getString(R.string.schedule_Check));

        Intent intent = new Intent(service, UsageOverviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(service, 21, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A null group leaves the usage notification ungrouped; fixed id 10037 replaces any
        // earlier usage notification.
        postNotification(10037, views, pi, null);
        // The launcher badge shows it until the usage screen is opened.
        service.getShortcutBadgeManager().updateTodayUsageBadge();
    }

    /** Posts views as notification id on channel "555", opening pi and cleared when tapped. */
    private void postNotification(int id, RemoteViews views, PendingIntent pi, String group) {
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(service, "555");
        } else {
            mBuilder = new NotificationCompat.Builder(service);
        }
        mBuilder.setContent(views);
        mBuilder.setSmallIcon(R.drawable.about_logo);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pi);
        mBuilder.setGroup(group);
        Notification notification = mBuilder.build();
        // This assignment replaces the builder's flags with FLAG_AUTO_CANCEL alone, so the
        // notification is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each caller uses its own fixed id (10021 junk, 10022 saver, 10037 usage), so a repeat
        // post replaces the previous one of its kind.
        mNotificationManager.notify(id, notification);
    }

    public final void showNotificationPage() {
        Intent intent = new Intent(service, NotificationSaverSmallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app_size", runningAppCount);
        service.startActivity(intent);
    }

    public final void unregister() {
        mNotificationSchedulerInstance = null;
        try {
            // Ignores the exception thrown when the receiver is already unregistered; the
            // repeating alarm itself is not cancelled here.
            service.unregisterReceiver(heartBeatReceiver);
        } catch (Exception e) {
        }
    }

    public final void updateOptimizableBadge() {
        // Unlike the other checks this also runs at count 0, so the first heartbeat can refresh
        // the badge.
        if (heartBeatCount % 4 == 0) {
            long lastShowTime = SharedPrefsUtils.getLocalStatShared(service).getLong(
                    "last_remove_optimize_badge", 0L);
            // 1440000 ms is 24 minutes since the "last_remove_optimize_badge" time.
            if (System.currentTimeMillis() - lastShowTime > 1440000L) {
                service.getShortcutBadgeManager().updateOptimizableBadge();
            }
        }
    }
}
