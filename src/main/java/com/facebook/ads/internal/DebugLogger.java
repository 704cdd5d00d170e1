/*
 * Writes timestamped debug lines to logcat under one fixed tag, but only while the static enabled
 * flag is true, and it starts false.
 */
package com.facebook.ads.internal;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DebugLogger {

    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    private static boolean enabled = false;

    public static void log(String tag, String message) {
        // When disabled, the method returns before formatting, so a call costs almost nothing.
        if (!enabled) {
            return;
        }

        // Prefixes the message with the wall-clock time, for example "14:03:07.250 loaded".
        final String logString = String.format(Locale.US, "%s %s",
                timeFormat.format(Calendar.getInstance().getTime()), message);

        Log.d("ADNW_DEBUG_LOGGER", logString);
    }
}
