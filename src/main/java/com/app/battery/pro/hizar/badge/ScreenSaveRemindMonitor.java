package com.app.battery.pro.hizar.badge;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.ScreenSaveActivity;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.service.FilterSaveService;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

/**
 * Singleton owned by LocalService: reminds the user of the screen filter. The toolbar's screen
 * item turns red while the filter is off and its screen was never opened; notification 10020 is
 * posted, at most once a day, when the battery falls to 30% or below unplugged with the filter
 * off. ScreenSaveActivity cancels it when it comes to the front.
 */
public final class ScreenSaveRemindMonitor {

    /**
     * Set by initInstance and cleared by unregister, so LocalService can create a fresh monitor
     * after tearing the old one down.
     */
    private static ScreenSaveRemindMonitor instance;

    private final LocalService service;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The level is scaled to 0–100 before the 30% test. Multiplying before dividing keeps
            // integer division from truncating early, and a scale of 0 or less falls back to 100.
            // Example: level 15 on a scale of 50 gives 15 * 100 / 50 = 30.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100 / (scale > 0 ? scale : 100);
            boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            SharedPreferences stat = SharedPrefsUtils.getLocalStatShared(service);
            long now = System.currentTimeMillis();
            // 86400000 ms is one day since the last reminder.
            if (level <= 30 && !plugged && isFilterClosed()
                    && now - stat.getLong("stat_last_screen_save_remind_time", 0L) > 86400000L) {
                // The time is stored before posting, so the frequent battery broadcasts that
                // follow cannot post again within the same day.
                stat.edit().putLong("stat_last_screen_save_remind_time", now).apply();
                showRemind();
            }
        }
    };

    private ScreenSaveRemindMonitor(LocalService service) {
        this.service = service;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so the current state arrives right after registering
        // and the check runs at once.
        ReceiverUtils.registerNotExported(service, batteryReceiver, filter);
    }

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static ScreenSaveRemindMonitor initInstance(LocalService service) {
        if (instance == null) {
            instance = new ScreenSaveRemindMonitor(service);
        }
        return instance;
    }

    /**
     * A missing key counts as off because the default equals the compared value, so a filter state
     * that was never stored reads as closed.
     */
    private boolean isFilterClosed() {
        return SharedPrefsUtils.getLocalStatShared(service).getInt("stat_filter_save_mode",
                FilterSaveService.FilterModes.CLOSE - 1) == FilterSaveService.FilterModes.CLOSE - 1;
    }

    /**
     * True while the filter is off and the user has not yet opened the screen filter page.
     */
    public boolean isShowScreenSaveRemind() {
        return isFilterClosed()
                && !SharedPrefsUtils.getLocalStatShared(service).getBoolean("has_show_screen_guide", false);
    }

    private void showRemind() {
        Intent intent = new Intent(service, ScreenSaveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fixed request code 20 with FLAG_UPDATE_CURRENT reuses one PendingIntent.
        // FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 20, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder;
        // API 26+ needs a channel id; channel "555" is created by LocalService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(service, "555");
        } else {
            builder = new NotificationCompat.Builder(service);
        }
        // The fixed id replaces any earlier reminder instead of stacking a second one, and
        // auto-cancel removes it on tap.
        builder.setSmallIcon(R.drawable.notify_screen_red)
                .setContentTitle(service.getString(R.string.screen_save_remind_title))
                .setContentText(service.getString(R.string.screen_save_remind_content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(10020, builder.build());
    }

    public void unregister() {
        // The instance is cleared first so a new one can be created even if unregistering throws,
        // for example when the receiver was already unregistered.
        instance = null;
        try {
            service.unregisterReceiver(batteryReceiver);
        } catch (Exception ignored) {
        }
    }
}
