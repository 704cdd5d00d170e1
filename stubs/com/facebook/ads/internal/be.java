// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;

import java.util.EnumSet;
import java.util.Map;

import org.json.JSONObject;

public abstract class be {
    public interface a {
        void a();

        void a(AdError error);

        void a(boolean useCache);

        void b();
    }

    protected be(Object data, a listener, String creativeId) { }

    public static Object a(Context context, Map dataModel, String adHtml, JSONObject data) { return data; }

    public String a() { return null; }

    public void a(Context context, EnumSet<CacheFlag> cacheFlags) { }

    public void a(Intent intent) { }

    public int b() { return 0; }

    public of c() { return of.UNSPECIFIED; }

    public void d() { }
}
