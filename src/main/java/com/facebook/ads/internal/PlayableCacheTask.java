/*
 * Caches a playable interstitial. It wraps the ad data in an AdCacheBundle and hands it to
 * AdPrecacher with errorOnFailure set, so a cache failure or WebView timeout ends in CACHE_ERROR.
 * Before precaching, it copies the descriptor's state into the inherited state field.
 */
package com.facebook.ads.internal;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;

import java.util.EnumSet;

public class PlayableCacheTask extends AdCacheTask {
    /**
     * Kept in a field because AdPrecacher's callbacks hold only a WeakReference to it. This field
     * keeps it reachable for as long as the task is.
     */
    private AdPrecacher.PrecacheListener precacheListener;

    public PlayableCacheTask(AdData adData, CacheTaskListener listener, String placementId) {
        super(adData, listener, placementId);
    }

    @Override
    public AdFormats.AdFormatType getAdType() {
        return AdFormats.AdFormatType.INTERSTITIAL_NATIVE_PLAYABLE;
    }

    @Override
    protected void doCache(final Context context, final EnumSet<CacheFlag> cacheFlags) {
        final AdCacheBundle cache = AdCacheBundle.fromAdData(adData);
        final AssetDescriptor descriptor = cache.getCreative().getAssetDescriptor();
        // With no descriptor the state stays UNSPECIFIED, and AdPrecacher then reports
        // CACHE_ERROR.
        state = descriptor != null ? descriptor.getState() : AdState.UNSPECIFIED;

        precacheListener = new AdPrecacher.PrecacheListener() {
            @Override
            public final void onPrecached() {
                // The result is true unless NONE is among the flags.
                boolean initialResult = !cacheFlags.contains(CacheFlag.NONE);
                listener.onResult(initialResult);
            }

            @Override
            public final void onError(AdError error) {
                // The precacher's error is passed on as CACHE_ERROR whatever its value.
                listener.onError(AdError.CACHE_ERROR);
            }
        };

        // Start precaching process
        AdPrecacher.precache(context, cache, true, precacheListener);
    }
}
