/*
 * Caches a video interstitial. It queues the first ad unit's asset image at its own size and the
 * expanded image at the default size. When VIDEO is requested, it also queues that unit's video
 * through the proxy. Success reports onResult(true) only when VIDEO was requested. Failure
 * optionally logs, then reports CACHE_ERROR.
 */
package com.facebook.ads.internal;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;

import java.util.EnumSet;

public class VideoCacheTask extends AdCacheTask {
    public VideoCacheTask(AdData adData, CacheTaskListener listener, String placementId) {
        super(adData, listener, placementId);
    }

    @Override
    public AdFormats.AdFormatType getAdType() {
        return AdFormats.AdFormatType.INTERSTITIAL_NATIVE_VIDEO;
    }

    @Override
    protected void doCache(final Context context, final EnumSet<CacheFlag> cacheFlags) {
        final AdCache cache = getCacheManager(context);

        // Taking unit 0 relies on startCache having rejected an empty unit list.
        AdAsset icon = (adData.getAdUnits().get(0)).getAsset();
        cache.cacheImage(icon.getImageUrl(), AdCacheUtils.getWidth(icon), AdCacheUtils.getHeight(icon));

        String expandedImageUrl = adData.getAdContent().getImageUrl();
        cache.cacheImage(expandedImageUrl, AdConstants.DEFAULT_IMAGE_SIZE, AdConstants.DEFAULT_IMAGE_SIZE);

        // Without VIDEO the video is not fetched here, and the later result is false.
        if (cacheFlags.contains(CacheFlag.VIDEO)) {
            cache.cacheWithProxy(icon.getVideoUrl());
        }

        cache.start(new CacheCallback() {
            @Override
            public final void onSuccess() {
                handleResult(true);
            }

            @Override
            public final void onFailure() {
                if (AdUtils.isCacheErrorLoggingEnabled(context)) {
                    AdLogger.logEvent(context, "cache", AdLogEventType.VIDEO_CACHE_FAILED,
                            new LogMessage("Interstitial video cache failed"));
                }
                handleResult(false);
            }

            private void handleResult(boolean success) {
                if (success) {
                    // For example, flags {VIDEO} give onResult(true), while flags {NONE} give
                    // onResult(false).
                    listener.onResult(success && cacheFlags.contains(CacheFlag.VIDEO));
                } else {
                    listener.onError(AdError.CACHE_ERROR);
                }
            }
        });
    }
}
