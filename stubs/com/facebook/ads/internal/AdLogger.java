// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;

public final class AdLogger {
    // Nothing is sent.
    public static void logEvent(Context context, String category, AdLogEventType type, LogMessage message) { }
}
