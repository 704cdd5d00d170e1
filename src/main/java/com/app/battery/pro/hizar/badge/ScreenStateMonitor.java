package com.app.battery.pro.hizar.badge;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.app.battery.pro.hizar.q.activity.AutoSavingActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

/**
 * Follows screen on/off and unlock. Screen on brings the ongoing notification up to date (it is
 * not rebuilt while the screen is off) and shows a saver page that waited for the screen; unlock
 * starts the automatic saving pass when the "auto_saver" setting is on.
 */
public final class ScreenStateMonitor {
    private static ScreenStateMonitor instance;
    private final LocalService service;
    private boolean screenOn;
    private boolean screenLocked;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenOn = true;
                // The notification is refreshed first, because it is left stale while the screen
                // is off.
                service.notifyRefresh();
                if (service.isShouldShowNotificationPage()) {
                    service.showNotificationPage();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                // Screen off is taken as locked, and only ACTION_USER_PRESENT clears it again.
                screenLocked = true;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenLocked = false;
                service.updateLastUnlockTime();
                // The setting is off until the user turns it on in Settings.
                if (SharedPrefsUtils.getLocalSettingShared(service).getBoolean("auto_saver", false)
                        && service.needAutoSaveAvailable()) {
                    Intent saving = new Intent(service, AutoSavingActivity.class);
                    saving.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(saving);
                }
            }
        }
    };

    private ScreenStateMonitor(LocalService service) {
        this.service = service;
        PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
        // The broadcasts report only changes, so the starting state is read from the system.
        // Without a PowerManager the screen is taken as on.
        screenOn = pm == null || pm.isInteractive();
        screenLocked = km != null && km.isKeyguardLocked();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // SCREEN_ON and SCREEN_OFF reach only receivers registered at runtime, not ones declared
        // in the manifest.
        service.registerReceiver(screenReceiver, filter);
    }

    public static ScreenStateMonitor initInstance(LocalService service) {
        if (instance == null) {
            instance = new ScreenStateMonitor(service);
        }
        return instance;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public boolean isScreenLocked() {
        return screenLocked;
    }

    public void unregister() {
        // The instance is cleared before unregistering, and an exception from a receiver that is
        // already unregistered is ignored.
        instance = null;
        try {
            service.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
    }
}
