package android.support.c.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel SDK's own preference store, one SharedPreferences file. Writes are applied, so a
 * value is readable at once from any thread of the process.
 */
public final class PrefsManager {
    /**
     * All stored channel values live in this file. Renaming it starts again from the defaults.
     */
    private static final String PREFS_NAME = "channel_sdk";

    private final SharedPreferences prefs;

    private PrefsManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The framework caches the file per name, so every manager of a process shares one store.
     */
    public static PrefsManager getManager(Context context) {
        return new PrefsManager(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public void put(String key, boolean value) {
        // apply updates the in-memory copy at once and writes the disk in the background. A
        // process killed before that write can lose the value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * A key holding a value of another type makes SharedPreferences throw ClassCastException, so
     * each key must keep one type.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
