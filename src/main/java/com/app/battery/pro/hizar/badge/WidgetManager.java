package com.app.battery.pro.hizar.badge;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseArray;

import com.app.battery.pro.hizar.core.observer.provider.AirplaneModeObserver;
import com.app.battery.pro.hizar.core.observer.provider.BrightnessObserver;
import com.app.battery.pro.hizar.core.observer.provider.RotationObserver;
import com.app.battery.pro.hizar.core.observer.provider.ScreenTimeoutObserver;
import com.app.battery.pro.hizar.core.observer.provider.VibrateObserver;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the system settings a toggle widget shows: airplane mode (message 1), brightness (3),
 * screen timeout (4), auto-rotation (5) and vibrate (6), through the observers of
 * core.observer.provider. A changed value is kept in states and makes BadgeManager recount the
 * optimizable count the widget shows, since some of these settings are part of it. One instance
 * at a time, created by LocalService.
 */
public final class WidgetManager {
    private static final int MSG_RECOUNT = 0;
    private static WidgetManager instance;
    private final LocalService service;
    /** The last value of each setting, by message code. */
    final SparseArray<Object> states = new SparseArray<>();
    private final List<ContentObserver> observers = new ArrayList<>();

    /**
     * The handler runs on the main looper, so states is read and written on the main thread only.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECOUNT) {
                if (service.getShortcutBadgeManager() != null) {
                    service.getShortcutBadgeManager().updateOptimizableBadge();
                }
            } else if (msg.obj != null && !msg.obj.equals(states.get(msg.what))) {
                states.put(msg.what, msg.obj);
                // A dragged brightness slider changes many times; one recount follows the last.
                removeMessages(MSG_RECOUNT);
                // Each change pushes the recount back by 1000 ms. Ten slider steps 100 ms apart
                // give one recount, 1 s after the last step.
                sendEmptyMessageDelayed(MSG_RECOUNT, 1000);
            }
        }
    };

    private WidgetManager(LocalService service) {
        this.service = service;
        // States are seeded with the current values so that an observer callback reporting an
        // unchanged value does not trigger a recount.
        states.put(1, DeviceUtils.getAirplaneMode(service));
        states.put(3, DeviceUtils.GetLightness(service));
        states.put(4, DeviceUtils.getScreenOffTimeout(service));
        states.put(5, DeviceUtils.getRotationStatus(service));
        states.put(6, DeviceUtils.getVibrate(service));
        observe(Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON), new AirplaneModeObserver(service, handler));
        observe(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), new BrightnessObserver(service, handler));
        observe(Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT), new ScreenTimeoutObserver(service, handler));
        observe(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), new RotationObserver(service, handler));
        // One observer watches both vibrate-related URIs and reports under code 6.
        VibrateObserver vibrateObserver = new VibrateObserver(service, handler);
        observe(Settings.System.getUriFor(Settings.System.VIBRATE_WHEN_RINGING), vibrateObserver);
        observe(Settings.Global.getUriFor(Settings.Global.MODE_RINGER), vibrateObserver);
    }

    public static WidgetManager initInstance(LocalService service) {
        if (instance == null) {
            instance = new WidgetManager(service);
        }
        return instance;
    }

    private void observe(Uri uri, ContentObserver observer) {
        // With notifyForDescendants false, only the exact setting URI is watched.
        service.getContentResolver().registerContentObserver(uri, false, observer);
        observers.add(observer);
    }

    public void unregister() {
        instance = null;
        // The pending recount is dropped so BadgeManager is not called after teardown.
        handler.removeMessages(MSG_RECOUNT);
        for (ContentObserver observer : observers) {
            service.getContentResolver().unregisterContentObserver(observer);
        }
    }
}
