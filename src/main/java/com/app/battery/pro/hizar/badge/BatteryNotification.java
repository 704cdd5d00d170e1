/*
 * Keeps one ongoing status notification that shows the battery level, the temperature and a red
 * highlight on at most one item. A battery-changed receiver updates the level and temperature, and
 * any change queues handler message 1 after 500 ms. The handler rebuilds only while the screen is
 * on. postNotification builds fresh views, wires the click targets, applies the highlight through
 * checkRedState, and then posts with notify below Android O or with startForeground from O on.
 * initInstance creates one static instance, and unregister clears it, cancels the notification and
 * drops the receiver.
 */
package com.app.battery.pro.hizar.badge;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.LaunchActivity;
import com.app.battery.pro.hizar.bean.JunkSizeBean;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

public final class BatteryNotification {
    /**
     * Percent computed from EXTRA_LEVEL and EXTRA_SCALE; it picks the small icon, the battery text
     * and the low-battery highlight.
     */
    int batteryLevel;
    /**
     * Whole degrees after the scaling loop in the receiver; it stays at its last value when a
     * broadcast reports no positive temperature.
     */
    int temperature;
    private JunkSizeBean junkSize;
    private LocalService service;
    private RemoteViews mRemoteViews;
    private static BatteryNotification mBatteryNotificationInstance;
    /**
     * Display pair filled by checkRedState, either Celsius as received or the Fahrenheit
     * conversion, and shown by updateCoolerState.
     */
    private int temperatureValue;
    private String temperatureUnit = "";
    /**
     * Three actions are registered, but only ACTION_BATTERY_CHANGED has a branch; the other two
     * fall to default and do nothing.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
	    @Override
	    public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            boolean changed;
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED:
                    // The default of 0 skips the temperature step. The loop divides at least once
                    // and then repeats while the value exceeds 80: 325 becomes 32, and 3250
                    // becomes 325 and then 32.
                    int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    changed = false;
                    if (temp > 0) {
                        // scale the reported value down to whole degrees
                        do {
                            temp /= 10;
                        } while (temp > 80);
                        if (temperature != temp) {
                            temperature = temp;
                            changed = true;
                        }
                    }

                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                    // Integer percent that truncates: a level of 45 on scale 100 gives 45, and a
                    // level of 9 on scale 10 gives 90.
                    int level = (100 * intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100)) / scale;
                    if (level != batteryLevel) {
                        batteryLevel = level;
                        changed = true;
                    }
                    // A broadcast that changes neither value queues no rebuild, so repeated
                    // identical broadcasts cost nothing.
                    if (changed) {
                        notificationRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message 1 is the only one handled. Each post runs showNotification once, and posts made
     * within the delay are not merged. While the screen is off the rebuild is skipped, so an
     * update missed then appears on the next change or at screen on (ScreenStateMonitor).
     */
    private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && service.isScreenOn()) {
                showNotification();
            }
        }
    };

    /**
     * Holds the service for resources, preferences and foreground posting, then queues a first
     * rebuild so the notification appears without waiting for a battery change.
     */
    private BatteryNotification(LocalService service) {
        this.service = service;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("stop_trickle_action");
        intentFilter.addAction("update_countdown_action");
        ReceiverUtils.registerNotExported(this.service, batteryReceiver, intentFilter);
        handler.sendEmptyMessageDelayed(1, 500); // 1 is "refresh notification"
    }

    /**
     * Builds a drawable name from the level with two digits for single values: 7 gives
     * "number_07", 45 gives "number_45" and 100 gives "number_100". Level 0 maps to "number_01",
     * and getIdentifier returns 0 when no drawable has the name.
     */
    private int getNumberIconId(int level) {
        String value = null;
        StringBuilder sb = new StringBuilder().append("number_");

        if (level == 0) {
            value = "01";
        } else if (level < 10) {
            sb.append("0");
            value = level + "";
        } else {
            value = level + "";
        }

        sb.append(value);

        return service.getResources().getIdentifier(sb.toString(), "drawable",
                service.getBaseContext().getPackageName());
    }

    /**
     * Builds a fresh RemoteViews on every call. It posts whatever the screen state, because each
     * start of the service must reach startForeground.
     */
    private void postNotification() {
        Notification notification;
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on the builder is given channel id "555"; older releases use the constructor
            // without a channel.
            mBuilder = new NotificationCompat.Builder(service, "555");
        } else {
            mBuilder = new NotificationCompat.Builder(service);
        }
        mBuilder.setOngoing(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setGroup("b.group.stand");
        mRemoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_bar);
        // Both calls need the new mRemoteViews just assigned, because the update methods that
        // checkRedState calls do nothing while it is null.
        setupClickIntents();
        checkRedState();
        mBuilder.setContent(mRemoteViews);
        mBuilder.setSmallIcon(getNumberIconId(batteryLevel));
        notification = mBuilder.build();
        // This assignment replaces every flag the builder set with FLAG_NO_CLEAR alone.
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 10018 is the one cancelNotification removes, so both paths must keep the same number.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mNotificationManager.notify(10018, notification);
        } else {
            service.startForeground(10018, notification);
        }
    }

    /**
     * Four click targets open LaunchActivity with a different "to" extra each. Because extras do
     * not make PendingIntents distinct, the request codes 12 to 15 keep them apart; equal codes
     * would let FLAG_UPDATE_CURRENT overwrite one target's extras with another's.
     */
    private void setupClickIntents() {
        Intent intent;
        PendingIntent pendingIntent;

        intent = new Intent(service, LaunchActivity.class);
        // CLEAR_TASK together with NEW_TASK starts LaunchActivity in a cleared task, so each tap
        // lands on the requested page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "toolbar");
        intent.putExtra("to", "to_saver_page");
        pendingIntent = PendingIntent.getActivity(service, 12, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_battery, pendingIntent);//battery save
        intent = new Intent(service, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "toolbar");
        intent.putExtra("to", "to_screen_page");
        pendingIntent = PendingIntent.getActivity(service, 13, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_screen, pendingIntent);//screen save

        intent = new Intent(service, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "toolbar");
        intent.putExtra("to", "to_clean_page");
        pendingIntent = PendingIntent.getActivity(service, 14, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_junk, pendingIntent);//junk save

        intent = new Intent(service, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "toolbar");
        intent.putExtra("to", "to_cooler_page");
        pendingIntent = PendingIntent.getActivity(service, 15, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_cooler, pendingIntent);//cooler save
    }

    private void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(10018);
    }

    /**
     * Lazily creates the single instance; once it exists, a later call's service argument is
     * ignored until unregister resets the field.
     */
    public static BatteryNotification initInstance(LocalService service) {
        if (mBatteryNotificationInstance == null) {
            mBatteryNotificationInstance = new BatteryNotification(service);
        }
        return mBatteryNotificationInstance;
    }

    /**
     * Sets the display temperature, then picks one highlight by priority. The first true condition
     * wins: low battery, then junk size, then heat, then the two service reminders.
     */
    public final void checkRedState() {
        int temp = this.temperature;
        if (isCelsiusLocal(this.service)) {
            this.temperatureUnit = this.service.getString(R.string.c_unit_temperature);
            this.temperatureValue = this.temperature;
        } else {
            this.temperatureUnit = this.service.getString(R.string.f_unit_temperature);
            this.temperatureValue = (int) DeviceUtils.temperatureConvert2Fahrenheit(temp);
        }
        // The same "stat_last_save_time" key is read by NotificationScheduler's battery-saver
        // check, so a saver run quiets both.
        long lastJunkCleanTime = SharedPrefsUtils.getLocalStatShared(service).getLong("stat_last_save_time", 0L);
        junkSize = new JunkSizeBean();
        // 0 = nothing to flag, 1..5 = the item to highlight in red
        int state = 0;
        // 14400000 ms is four hours. At 20% with the last save five hours ago, the 18000000 ms gap
        // gives state 1.
        if (batteryLevel <= 25 && System.currentTimeMillis() - lastJunkCleanTime > 14400000L) {
            state = 1;
        } else if (junkSize.cacheSize > 838860800L) {
            state = 2;
        } else if (temp > 40 && System.currentTimeMillis() - lastJunkCleanTime > 3600000L) {
            state = 3;
        } else if (service.isShowScreenSaveRemind()) {
            state = 4;
        } else if (service.isShowRepairRemind()) {
            state = 5;
        }
        // 1 = normal, 2 = red
        updateBatteryState(1);
        updateCoolerState(1);
        updateScreenState(1);
        updateJunkState(1);
        updateRepairState(1);
        switch (state) {
            case 1:
                updateBatteryState(2);
                return;
            case 2:
                updateJunkState(2);
                return;
            case 3:
                updateCoolerState(2);
                return;
            case 4:
                updateScreenState(2);
                return;
            case 5:
                updateRepairState(2);
                // fall through
            default:
                return;
        }
    }

    /**
     * True when "temperature_type" is unset or "0"; any other stored value selects Fahrenheit.
     */
    public final boolean isCelsiusLocal(Context ctx) {
        String temperatureType = SharedPrefsUtils.getLocalSettingShared(ctx).getString("temperature_type", "0");
        if (temperatureType.equals("0")) {
            return true;
        }
        return false;
    }

    public final void notificationRefresh() {
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * True queues a rebuild on API 12 and above; false removes the notification at once, though a
     * message already queued can still post it again.
     */
    public final void notificationSwitcher(boolean isAdd) {
        if (isAdd) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                handler.sendEmptyMessageDelayed(1, 500L);
            }
        } else {
            cancelNotification();
        }
    }

    /**
     * Runs only above API 14. With the "notification" setting off, releases below O cancel the
     * notification, while O and later still post it because that path reaches startForeground.
     * Exceptions are printed and swallowed, so a failed build does not escape the handler.
     */
    public final void showNotification() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            boolean show = SharedPrefsUtils.getLocalSettingShared(service).getBoolean("notification", true);
            if (show) {
                try {
                    postNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    postNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                cancelNotification();
            }
        }
    }

    public final void unregister() {
        // A service created later builds its own instance.
        mBatteryNotificationInstance = null;
        cancelNotification();
        // unregisterReceiver throws when the receiver is not registered, so a second unregister
        // call is ignored here.
        try {
            service.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Each update method does nothing before the first postNotification creates views. State 2
     * paints the item red and any other value paints it in the normal colour.
     */
    public final void updateBatteryState(int state) {
        if (mRemoteViews != null) {
            if (2 == state) {
                mRemoteViews.setTextColor(R.id.tv_battery, service.getResources().getColor(R.color.bad_red));
                mRemoteViews.setImageViewResource(R.id.img_battery, R.drawable.notify_battery_red);
                mRemoteViews.setTextViewText(R.id.tv_battery, batteryLevel + "%");
            } else {
                mRemoteViews.setTextColor(R.id.tv_battery, service.getResources().getColor(R.color.main_text));
                mRemoteViews.setImageViewResource(R.id.img_battery, R.drawable.notify_battery_green);
                mRemoteViews.setTextViewText(R.id.tv_battery, batteryLevel + "%");
            }
        }
    }

    public final void updateCoolerState(int state) {
        if (mRemoteViews != null) {
            if (2 == state) {
                mRemoteViews.setTextColor(R.id.tv_cooler, service.getResources().getColor(R.color.bad_red));
                mRemoteViews.setImageViewResource(R.id.img_cooler, R.drawable.notify_cooler_red);
                mRemoteViews.setTextViewText(R.id.tv_cooler, temperatureValue + temperatureUnit);
            } else {
                mRemoteViews.setTextColor(R.id.tv_cooler, service.getResources().getColor(R.color.main_text));
                mRemoteViews.setImageViewResource(R.id.img_cooler, R.drawable.notify_cooler_green);
                mRemoteViews.setTextViewText(R.id.tv_cooler, temperatureValue + temperatureUnit);
            }
        }
    }

    public final void updateJunkState(int state) {
        if (mRemoteViews != null) {
            if (2 == state) {
                mRemoteViews.setTextColor(R.id.tv_junk, service.getResources().getColor(R.color.bad_red));
                mRemoteViews.setImageViewResource(R.id.img_junk, R.drawable.notify_junk_red);
                // Red junk shows the cache size with its unit from DateUtil; the normal state
                // shows the "clean" label instead.
                String formattedSize = DateUtil.formatSize(junkSize.cacheSize) + DateUtil.getUnitString(junkSize.cacheSize);

                mRemoteViews.setTextViewText(R.id.tv_junk, formattedSize);
            } else {
                mRemoteViews.setTextColor(R.id.tv_junk, service.getResources().getColor(R.color.main_text));
                mRemoteViews.setTextViewText(R.id.tv_junk, service.getString(R.string.clean));
                mRemoteViews.setImageViewResource(R.id.img_junk, R.drawable.notify_junk_green);
            }
        }
    }

    public final void updateRepairState(int state) {
    }

    /**
     * The screen item changes only its colour and icon; it has no text to update.
     */
    public final void updateScreenState(int state) {
        if (mRemoteViews != null) {
            if (2 == state) {
                mRemoteViews.setTextColor(R.id.tv_screen, service.getResources().getColor(R.color.bad_red));
                mRemoteViews.setImageViewResource(R.id.img_screen, R.drawable.notify_screen_red);

            } else {
                mRemoteViews.setTextColor(R.id.tv_screen, service.getResources().getColor(R.color.main_text));
                mRemoteViews.setImageViewResource(R.id.img_screen, R.drawable.notify_screen_green);
            }
        }
    }
}
