/*
 * Broadcast receiver whose onReceive does nothing, so every broadcast it gets is ignored.
 */
package com.app.battery.pro.hizar.q.broadcast2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseRunRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
