/*
 * Caches a carousel interstitial. It queues the expanded image at the default size and each ad
 * unit's asset image at that asset's own size. When VIDEO is requested, it also queues each unit's
 * video through the proxy. Everything goes on one AdCache started once. Success reports onResult
 * and failure optionally logs, then reports CACHE_ERROR.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;

import java.util.EnumSet;
import java.util.List;

public class CarouselCacheTask extends AdCacheTask {
    public CarouselCacheTask(AdData adData, CacheTaskListener listener, String placementId) {
        super(adData, listener, placementId);
    }

    @Override
    public AdFormats.AdFormatType getAdType() {
        return AdFormats.AdFormatType.INTERSTITIAL_NATIVE_CAROUSEL;
    }

    @Override
    protected void doCache(final Context context, final EnumSet<CacheFlag> cacheFlags) {
        final AdCache cache = getCacheManager(context);

        String expandedImageUrl = adData.getAdContent().getImageUrl();
        cache.cacheImage(expandedImageUrl, AdConstants.DEFAULT_IMAGE_SIZE, AdConstants.DEFAULT_IMAGE_SIZE);
        List<AdUnit> units = adData.getAdUnits();
        // The VIDEO flag is read once and then applies to every unit in the loop.
        boolean videoCacheNeeded = cacheFlags.contains(CacheFlag.VIDEO);
        for (AdUnit unit : units) {
            AdAsset icon = unit.getAsset();
            cache.cacheImage(icon.getImageUrl(), AdCacheUtils.getWidth(icon), AdCacheUtils.getHeight(icon));
            // A unit whose video URL is null or empty gets only its image cached, even when VIDEO
            // is set.
            if (videoCacheNeeded && !TextUtils.isEmpty(icon.getVideoUrl())) {
                cache.cacheWithProxy(icon.getVideoUrl());
            }
        }

        cache.start(new CacheCallback() {
            @Override
            public final void onSuccess() {
                handleResult(true);
            }

            @Override
            public final void onFailure() {
                // The failure is logged only when cache error logging is enabled for this context.
                // CACHE_ERROR is reported either way.
                if (AdUtils.isCacheErrorLoggingEnabled(context)) {
                    AdLogger.logEvent(context, "cache", AdLogEventType.CAROUSEL_CACHE_FAILED,
                            new LogMessage("Interstitial carousel cache failed"));
                }
                handleResult(false);
            }

            private void handleResult(boolean success) {
                // The result is true unless NONE is among the flags. For example, flags {NONE}
                // give onResult(false) and flags {VIDEO} give onResult(true).
                boolean initialResult = !cacheFlags.contains(CacheFlag.NONE);
                if (success) {
                    listener.onResult(success && initialResult);
                } else {
                    listener.onError(AdError.CACHE_ERROR);
                }
            }
        });
    }
}
