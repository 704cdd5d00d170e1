package com.app.battery.pro.hizar.core.util.monitor;

import android.content.Context;

import com.app.battery.pro.hizar.badge.InterstitialAdManager2;

/**
 * Started once by the Application. It creates the AdMob interstitial manager with the application
 * context, so its first ad (shown by the first-launch splash and ShowActivity) starts loading at
 * once and no activity is held by the process-wide instance.
 */
public final class AdManager {
    private static AdManager instance;

    /**
     * This is synchronized so that simultaneous first calls still create one instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Every call is passed on to InterstitialAdManager2.initInstance, which the Application
        // does once.
        InterstitialAdManager2.initInstance(context.getApplicationContext());
    }
}
