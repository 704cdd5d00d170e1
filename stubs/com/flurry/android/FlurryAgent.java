// Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent): plain no-ops, nothing is recorded or sent.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    public static void logEvent(String eventId) { }

    public static void logEvent(String eventId, Map<String, String> parameters) { }

    public static void onStartSession(Context context) { }

    public static void onEndSession(Context context) { }

    public static void onPageView() { }

    public static class Builder {
        public Builder withLogEnabled(boolean enabled) { return this; }

        public void build(Context context, String apiKey) { }
    }
}
