/*
 * Checks on a repeating five-minute timer which apps with a daily limit have reached it today, and
 * posts one notification listing them, at most once per app per calendar day. An RTC alarm
 * broadcasts "battery_usage_monitor", the receiver hands usageChecker to a single-thread executor,
 * and the checker fills exceededApps and sends message 1 to the handler. The handler stamps each
 * listed limit as reminded, builds the notification, reports a daily count to Flurry and sets the
 * next alarm. exceededApps is shared between the worker thread and the handler's thread. Checks
 * continue only because each handler pass sets a new alarm.
 */
package com.app.battery.pro.hizar.badge;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.UsageOverviewActivity;
import com.app.battery.pro.hizar.bean.UsageBean;
import com.app.battery.pro.hizar.data.model.database.UsageLimitBean;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.UsageStatsUtils;
import com.app.battery.pro.hizar.util.PermissionHelper;
import com.app.battery.pro.hizar.util.DateUtil;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UsageLimitMonitor {
    /**
     * Set by initInstance and cleared by unregister, so a single monitor is reused until the
     * service tears it down.
     */
    private static UsageLimitMonitor sInstance;
    /**
     * Written by the executor thread and read on the handler's thread. The handler reads it only
     * after message 1 is sent, once the checker has finished filling it.
     */
    Vector<UsageLimitBean> exceededApps = new Vector();
    ExecutorService executor;
    LocalService service;
    Runnable usageChecker = new Runnable() {
        @Override
        public final void run() {
            // Emptied first, so a pass without usage access or without limits reaches the handler
            // with an empty list and posts nothing.
            UsageLimitMonitor.this.exceededApps.clear();
            if (PermissionHelper.isAppUsageOpen(UsageLimitMonitor.this.service)) {
                // The window runs from the start of today (offset 0) to now, so totals cover the
                // current day only.
                ArrayList<UsageBean> usageBeans = UsageStatsUtils.getUsageData(UsageLimitMonitor.this.service, DateUtil.getDayStartTime(0), System.currentTimeMillis());
                ArrayList<UsageLimitBean> limitBeans = (ArrayList) UsageLimitMonitor.this.service.getDatabaseManager().getAllUsageLimitList();
                if (limitBeans != null && limitBeans.size() > 0) {
                    // For each usage entry, the limits are scanned until the first one that
                    // matches. The break then moves on to the next usage entry.
                    for (UsageBean usageBean : usageBeans) {
                        Iterator<UsageLimitBean> it = limitBeans.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                UsageLimitBean item = it.next();
                                // An entry matches when its package is non-empty and equals the
                                // limit's package, and lastUsedTime is at or above dailyTimeLimit.
                                // The limit must also not have been reminded today. A remind time
                                // stamped earlier the same day formats to the same MM/dd/yyyy
                                // string and is skipped, while one from any earlier day differs.
                                if (!TextUtils.isEmpty(usageBean.packageName) && usageBean.packageName.equals(item.packageName) && usageBean.lastUsedTime >= item.dailyTimeLimit && !TextUtils.equals(UsageLimitMonitor.formatDate(System.currentTimeMillis()), UsageLimitMonitor.formatDate(item.dailyLastRemindTime))) {
                                    UsageLimitMonitor.this.exceededApps.add(item);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            // Sent even when nothing matched, because the handler pass is what sets the next
            // alarm. Without it, checks would stop after this run.
            UsageLimitMonitor.this.handler.sendEmptyMessage(1);
        }
    };
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Ignores other actions, and does nothing when no executor was created by the
            // constructor.
            if (intent.getAction() != null && intent.getAction().equals("battery_usage_monitor") && UsageLimitMonitor.this.executor != null) {
                UsageLimitMonitor.this.executor.execute(UsageLimitMonitor.this.usageChecker);
            }
        }
    };
    @SuppressLint({"HandlerLeak"})
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            String suffix;
            long count;
            if (msg.what == 1) {
                if (UsageLimitMonitor.this.exceededApps.size() > 0) {
                    long now = System.currentTimeMillis();
                    Iterator<UsageLimitBean> it = UsageLimitMonitor.this.exceededApps.iterator();
                    while (it.hasNext()) {
                        UsageLimitBean bean = it.next();
                        // Stamped and saved before the notification is built, so later checks on
                        // the same day skip these apps.
                        bean.dailyLastRemindTime = now;
                        UsageLimitMonitor.this.service.getDatabaseManager().updateUsageLimitItem(bean);
                    }
                    // Counts notifications rather than apps. One post listing three apps adds 1.
                    SharedPrefsUtils.getLocalStatShared(UsageLimitMonitor.this.service).edit().putLong("usage_limit_notification_count", SharedPrefsUtils.getLocalStatShared(UsageLimitMonitor.this.service).getLong("usage_limit_notification_count", 0) + 1).apply();
                    NotificationCompat.Builder bd = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        bd = new NotificationCompat.Builder(UsageLimitMonitor.this.service, "555");
                    } else {
                        bd = new NotificationCompat.Builder(UsageLimitMonitor.this.service);
                    }
                    RemoteViews customButtonView = new RemoteViews(UsageLimitMonitor.this.service.getPackageName(), R.layout.layout_usage_limit);
                    StringBuilder sb = new StringBuilder();
                    // The text is the count followed by a singular or plural string. For example,
                    // 3 apps give "3" plus consumption_app_many, and 1 app gives "1" plus
                    // consumption_app.
                    sb.append(UsageLimitMonitor.this.exceededApps.size());
                    if (UsageLimitMonitor.this.exceededApps.size() > 1) {
                        suffix = UsageLimitMonitor.this.service.getString(R.string.consumption_app_many);
                    } else {
                        suffix = UsageLimitMonitor.this.service.getString(R.string.consumption_app);
                    }
                    sb.append(suffix);
                    customButtonView.setTextViewText(R.id.app_number, sb.toString());
                    // All five icon slots start hidden and only the used ones are shown.
                    // INVISIBLE keeps their space, so the layout does not shift.
                    customButtonView.setViewVisibility(R.id.app_image1, View.INVISIBLE);
                    customButtonView.setViewVisibility(R.id.app_image2, View.INVISIBLE);
                    customButtonView.setViewVisibility(R.id.app_image3, View.INVISIBLE);
                    customButtonView.setViewVisibility(R.id.app_image4, View.INVISIBLE);
                    customButtonView.setViewVisibility(R.id.app_image5, View.INVISIBLE);
                    // Only the first five apps get an icon slot. With seven apps, five icons show
                    // while the text still says 7.
                    for (int i = 0; i < Math.min(5, UsageLimitMonitor.this.exceededApps.size()); i++) {
                        UsageLimitBean bean = UsageLimitMonitor.this.exceededApps.get(i);
                        // Maps the list index to its slot. A null icon from loadAppIcon falls back
                        // to the platform default app icon.
                        switch (i) {
                            case 0:
                                customButtonView.setViewVisibility(R.id.app_image1, View.VISIBLE);
                                Bitmap icon1 = UsageLimitMonitor.loadAppIcon(UsageLimitMonitor.this.service, bean.packageName);
                                if (icon1 == null) {
                                    customButtonView.setImageViewResource(R.id.app_image1, android.R.drawable.sym_def_app_icon);
                                    break;
                                } else {
                                    customButtonView.setImageViewBitmap(R.id.app_image1, icon1);
                                    break;
                                }
                            case 1:
                                customButtonView.setViewVisibility(R.id.app_image2, View.VISIBLE);
                                Bitmap icon2 = UsageLimitMonitor.loadAppIcon(UsageLimitMonitor.this.service, bean.packageName);
                                if (icon2 == null) {
                                    customButtonView.setImageViewResource(R.id.app_image2, android.R.drawable.sym_def_app_icon);
                                    break;
                                } else {
                                    customButtonView.setImageViewBitmap(R.id.app_image2, icon2);
                                    break;
                                }
                            case 2:
                                customButtonView.setViewVisibility(R.id.app_image3, View.VISIBLE);
                                Bitmap icon3 = UsageLimitMonitor.loadAppIcon(UsageLimitMonitor.this.service, bean.packageName);
                                if (icon3 == null) {
                                    customButtonView.setImageViewResource(R.id.app_image3, android.R.drawable.sym_def_app_icon);
                                    break;
                                } else {
                                    customButtonView.setImageViewBitmap(R.id.app_image3, icon3);
                                    break;
                                }
                            case 3:
                                customButtonView.setViewVisibility(R.id.app_image4, View.VISIBLE);
                                Bitmap icon4 = UsageLimitMonitor.loadAppIcon(UsageLimitMonitor.this.service, bean.packageName);
                                if (icon4 == null) {
                                    customButtonView.setImageViewResource(R.id.app_image4, android.R.drawable.sym_def_app_icon);
                                    break;
                                } else {
                                    customButtonView.setImageViewBitmap(R.id.app_image4, icon4);
                                    break;
                                }
                            case 4:
                                customButtonView.setViewVisibility(R.id.app_image5, View.VISIBLE);
                                Bitmap icon5 = UsageLimitMonitor.loadAppIcon(UsageLimitMonitor.this.service, bean.packageName);
                                if (icon5 == null) {
                                    customButtonView.setImageViewResource(R.id.app_image5, android.R.drawable.sym_def_app_icon);
                                    break;
                                } else {
                                    customButtonView.setImageViewBitmap(R.id.app_image5, icon5);
                                    break;
                                }
                        }
                    }
                    customButtonView.setTextViewText(R.id.save_button, UsageLimitMonitor.this.service.getText(R.string.schedule_Check));
                    Intent behaviorIntent = new Intent(UsageLimitMonitor.this.service, UsageOverviewActivity.class);
                    // An activity already on top is reused.
                    behaviorIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // FLAG_UPDATE_CURRENT, with request code 18.
                    PendingIntent behaviorPendingIntent = PendingIntent.getActivity(UsageLimitMonitor.this.service, 18, behaviorIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    bd.setContent(customButtonView);
                    // The apps by name, for the text shown where the custom view is not.
                    ArrayList<String> names = new ArrayList<>();
                    // Falls back to the package name when no display name is found.
                    for (UsageLimitBean bean : UsageLimitMonitor.this.exceededApps) {
                        String name = DateUtil.getNameByPackage(UsageLimitMonitor.this.service, bean.packageName);
                        names.add(name == null ? bean.packageName : name);
                    }
                    bd.setContentText(TextUtils.join(", ", names));
                    bd.setSmallIcon(R.drawable.about_logo);
                    bd.setAutoCancel(true);
                    bd.setContentIntent(behaviorPendingIntent);
                    bd.setGroup("p.group.usage.limit");
                    Notification notification = bd.build();
                    ((NotificationManager) UsageLimitMonitor.this.service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(10036, notification);
                }
                if (DateUtil.getHour() >= 0) {
                    String day = DateUtil.getDateStringForToday();
                    String shareProps = SharedPrefsUtils.getLocalStatShared(UsageLimitMonitor.this.service).getString("usage_limit_notification_day", "");
                    // Reports once per day: when today's date string differs from the stored day
                    // and the count is positive, it logs the count. It then stores today and
                    // resets the count to 0. The logged count includes any notification posted
                    // earlier in this same pass.
                    if (!TextUtils.isEmpty(day) && !day.equals(shareProps) && (count = SharedPrefsUtils.getLocalStatShared(UsageLimitMonitor.this.service).getLong("usage_limit_notification_count", 0)) > 0) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("usage_notification_count", String.valueOf(count));
                        FlurryAgent.logEvent("usage_notification", params);
                        SharedPrefsUtils.getLocalStatShared(UsageLimitMonitor.this.service).edit().putString("usage_limit_notification_day", day).apply();
                        SharedPrefsUtils.getLocalStatShared(UsageLimitMonitor.this.service).edit().putLong("usage_limit_notification_count", 0).apply();
                    }
                }
                // Runs on every message-1 pass, including empty ones, keeping the five-minute
                // cycle going.
                UsageLimitMonitor.this.scheduleAlarm();
            }
            // Passes the message on to the base Handler after the monitor's own handling.
            super.handleMessage(msg);
        }
    };

    /**
     * Returns null when the package cannot be resolved or its icon is not a BitmapDrawable, for
     * example an adaptive icon. Callers fall back to the default icon. The lookup also matches
     * uninstalled packages.
     */
    static Bitmap loadAppIcon(Context ctx, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            ctx.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkg, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            Drawable icon = ai == null ? ctx.getResources().getDrawable(android.R.drawable.sym_def_app_icon) : ai.loadIcon(pm);
            if (icon == null || !(icon instanceof BitmapDrawable)) {
                return null;
            }
            return ((BitmapDrawable) icon).getBitmap();
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Produces a day-level key in the device's default time zone. Two times on the same local day
     * give equal strings. The English locale keeps the digits ASCII, so strings from different
     * passes compare equal.
     */
    static String formatDate(long time) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date(time));
    }

    /**
     * If a monitor already exists, it is returned and the given service is ignored.
     */
    public static UsageLimitMonitor initInstance(LocalService service) {
        if (sInstance != null) {
            return sInstance;
        }
        UsageLimitMonitor usageLimitMonitor = new UsageLimitMonitor(service);
        sInstance = usageLimitMonitor;
        return usageLimitMonitor;
    }

    /**
     * Below Lollipop, nothing is set up: no executor, receiver or alarm, so the monitor never
     * checks.
     */
    public UsageLimitMonitor(LocalService service) {
        this.service = service;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.executor = Executors.newSingleThreadExecutor();
            // Registered for the same action the alarm broadcasts, before the first alarm is set.
            ReceiverUtils.registerNotExported(service, this.alarmReceiver, new IntentFilter("battery_usage_monitor"));
            scheduleAlarm();
        }
    }

    // Schedules the next usage check five minutes from now.
    final void scheduleAlarm() {
        ((AlarmManager) this.service.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 300000, PendingIntent.getBroadcast(this.service, 33, new Intent("battery_usage_monitor"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Stops receiving alarm broadcasts and shuts down the worker thread.
     */
    public final void unregister() {
        // Cleared so that a restarted service builds a live monitor again.
        sInstance = null;
        // Failures are swallowed, for example when the receiver was never registered below
        // Lollipop.
        try {
            this.service.unregisterReceiver(this.alarmReceiver);
        } catch (Exception e) {
        }
        // shutdown lets a check already queued finish but accepts no new ones.
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
        }
    }
}
