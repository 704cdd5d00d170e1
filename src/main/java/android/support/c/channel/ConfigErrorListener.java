package android.support.c.channel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.support.c.prefs.PrefsManager;

final class ConfigErrorListener implements Response.ErrorListener {
    final PrefsManager prefsManager;

    ConfigErrorListener(PrefsManager prefsManager) {
        this.prefsManager = prefsManager;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Resets the same pref flag and initSent as the response listener, so a later send is
        // allowed.
        this.prefsManager.put("iaepsndtaHy1Fo2D9c4ZF0mSa", false);
        ChannelTracker.initSent = false;
    }
}
