package com.app.battery.pro.hizar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's two preference stores: "stat" holds counters and timestamps the app keeps for itself,
 * "setting" holds the user's choices and is the store SettingsActivity's preferences write.
 */
public final class SharedPrefsUtils {

    public static SharedPreferences getLocalStatShared(Context context) {
        // A private file of its own, kept apart from the default store the settings use.
        return context.getSharedPreferences("local_stat", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getLocalSettingShared(Context context) {
        // The default store, so the keys read here are the same ones the preference screens write.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
