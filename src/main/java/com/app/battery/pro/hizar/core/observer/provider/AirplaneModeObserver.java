/*
 * Reports airplane-mode changes to a Handler. Each onChange reads the current state through
 * DeviceUtils and sends it as a Boolean in obj of a message whose what is 1. Because the same
 * handler is passed to super, onChange itself runs on that handler's thread.
 */
package com.app.battery.pro.hizar.core.observer.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.app.battery.pro.hizar.util.DeviceUtils;

public final class AirplaneModeObserver extends ContentObserver {
    private static int airplaneMessage = 1;
    private Context context;
    private Handler handler;

    public AirplaneModeObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Any failure in the read or send is printed and that change is dropped.
        try {
            boolean airplaneMode = DeviceUtils.getAirplaneMode(this.context);
            Message message = this.handler.obtainMessage(airplaneMessage);
            message.obj = Boolean.valueOf(airplaneMode);
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
