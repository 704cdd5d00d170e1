/*
 * Reports vibrate-setting changes to a Handler. Each onChange reads the setting through
 * DeviceUtils.getVibrate and sends it as a Boolean in obj with what 6. Since super also receives
 * the handler, onChange runs on that handler's thread.
 */
package com.app.battery.pro.hizar.core.observer.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.app.battery.pro.hizar.util.DeviceUtils;

public final class VibrateObserver extends ContentObserver {
    private static int vibrateMessage = 6;
    private Context context;
    private Handler handler;

    public VibrateObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Failures are printed and swallowed, so that change sends no message.
        try {
            boolean vibrate = DeviceUtils.getVibrate(this.context);
            Message message = this.handler.obtainMessage(vibrateMessage);
            message.obj = Boolean.valueOf(vibrate);
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
