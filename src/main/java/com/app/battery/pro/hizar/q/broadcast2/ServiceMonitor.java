/*
 * Starts LocalService whenever any broadcast arrives; the incoming intent's contents are ignored
 * and the start goes through the application context.
 */
package com.app.battery.pro.hizar.q.broadcast2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.battery.pro.hizar.q.service.LocalService;

public class ServiceMonitor extends BroadcastReceiver {
    public ServiceMonitor() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        intent = new Intent(context, LocalService.class);
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return;
        }

        // From Android 8.0 background apps may not start ordinary services, so
        // startForegroundService is used there, and the platform then expects the service to call
        // startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            applicationContext.startForegroundService(new Intent(context, LocalService.class));
        } else {
            applicationContext.startService(intent);
        }
    }
}
