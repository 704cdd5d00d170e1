/*
 * Reports screen-off timeout changes to a Handler. Each onChange reads the timeout through
 * DeviceUtils.getScreenOffTimeout and sends it as an Integer in obj with what 4. The handler
 * passed to super is the thread onChange runs on.
 */
package com.app.battery.pro.hizar.core.observer.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.app.battery.pro.hizar.util.DeviceUtils;

public final class ScreenTimeoutObserver extends ContentObserver {
    private static int timeoutMessage = 4;
    private Context context;
    private Handler handler;

    public ScreenTimeoutObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // If the read or send throws, the stack trace is printed and no message goes out.
        try {
            int screenOffTimeout = DeviceUtils.getScreenOffTimeout(this.context);
            Message message = this.handler.obtainMessage(timeoutMessage);
            message.obj = Integer.valueOf(screenOffTimeout);
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
