package android.support.c.channel;

import com.android.volley.Response;

import org.json.JSONObject;

import android.support.c.prefs.PrefsManager;
import android.support.c.device.HashUtil;

/**
 * Records server time and, on code 0, stores today's day-in-year value and a flag.
 */
final class ConfigResponseListener implements Response.Listener<String> {
    final PrefsManager prefsManager;

    ConfigResponseListener(PrefsManager prefsManager) {
        this.prefsManager = prefsManager;
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // A missing timestamp throws and takes the catch path. Seconds are stored as
            // milliseconds.
            long timestamp = result.getLong("timestamp");
            if (timestamp > 0) {
                // Records the first server time only once
                if (ChannelTracker.getFirstServerTime() == 0)
                    ChannelTracker.setFirstServerTime(timestamp * 1000);
                ChannelTracker.setLastServerTime(timestamp * 1000);
            }
            if (result.getInt("code") == 0) {
                PrefsManager.getManager(AppHolder.appContext).put("dayaseHy1Fo2D9c4ZF0mSa",
                        Integer.valueOf(com.app.battery.pro.hizar.util.DateUtil.getTodayDayInYear1()));
                PrefsManager.getManager(AppHolder.appContext).put("s_otscesHy1Fo2D9c4ZF0mSa", true);
            }
            // The pref flag and initSent are reset on success and in the catch path, so a later
            // send is always allowed.
            this.prefsManager.put("iaepsndtaHy1Fo2D9c4ZF0mSa", false);
            ChannelTracker.initSent = false;
        } catch (Exception e) {
            this.prefsManager.put("iaepsndtaHy1Fo2D9c4ZF0mSa", false);
            ChannelTracker.initSent = false;
        }
    }
}
