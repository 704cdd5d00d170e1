// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;

public class AdCache {
    public AdCache(Context context) { }

    public void cacheImage(String url, int width, int height) { }

    public void cacheToFile(String url) { }

    public void cacheWithProxy(String url) { }

    public String getCachedFilePath(String url) { return url; }

    public String getProxyUrl(String url) { return url; }

    // Nothing is fetched offline, so the queued batch is done at once.
    public void start(CacheCallback callback) { callback.onSuccess(); }
}
