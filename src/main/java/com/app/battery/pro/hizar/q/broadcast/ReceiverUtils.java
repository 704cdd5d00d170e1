package com.app.battery.pro.hizar.q.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Utils function for broadcast receiver
 */
public final class ReceiverUtils {

    /**
     * Returns true only when at least one receiver matches the intent; a null query result counts
     * as none.
     */
    public static boolean canResolveBroadcast(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        return (receivers != null && receivers.size() > 0);
    }
}
