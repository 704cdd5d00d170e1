// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

public class lu extends AsyncTask<String, Void, lv> {
    public interface a {
        void a(lv response);

        void a();
    }

    private a listener;

    public lu(Context context, Map<String, String> params) { }

    public void a(a listener) { this.listener = listener; }

    // No request is sent offline.
    @Override
    protected lv doInBackground(String... urls) { return null; }

    @Override
    protected void onPostExecute(lv response) {
        if (listener != null) listener.a();
    }
}
