/*
 * Sends analytics events through FlurryAgent, each carrying a single action parameter. Any
 * exception from building or logging the event is swallowed.
 */
package com.app.battery.pro.hizar.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class FlurryUtils {
	
	/**
	 * The caller names the event. flurrySaveNotification does the same with the name fixed to
	 * new_notification.
	 */
	public static void flurryNotification(String key, String action) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", action);
            FlurryAgent.logEvent(key, params);
        } catch (Exception e) {
        }
    }

    public static void flurrySaveNotification(String action) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", action);
            FlurryAgent.logEvent("new_notification", params);
        } catch (Exception e) {
        }
    }
}
