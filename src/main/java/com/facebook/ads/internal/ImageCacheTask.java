/*
 * Caches a single-image interstitial. It queues the first ad unit's asset image at its own size
 * and the expanded image at the default size, then starts the AdCache. Success always reports
 * onResult(false) whatever the flags. Failure optionally logs, then reports CACHE_ERROR.
 */
package com.facebook.ads.internal;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;

import java.util.EnumSet;

public class ImageCacheTask extends AdCacheTask {
    public ImageCacheTask(AdData adData, CacheTaskListener listener, String placementId) {
        super(adData, listener, placementId);
    }

    @Override
    public AdFormats.AdFormatType getAdType() {
        return AdFormats.AdFormatType.INTERSTITIAL_NATIVE_IMAGE;
    }

    @Override
    protected void doCache(final Context context, final EnumSet<CacheFlag> cacheFlags) {
        final AdCache cache = getCacheManager(context);

        // Precache the first unit's asset image
        AdAsset icon = (adData.getAdUnits().get(0)).getAsset();
        // Reading unit 0 above relies on startCache having already rejected an empty unit list.
        // Any further units are not cached.
        cache.cacheImage(icon.getImageUrl(), AdCacheUtils.getWidth(icon), AdCacheUtils.getHeight(icon));

        // Precache interstitial image
        String expandedImageUrl = adData.getAdContent().getImageUrl();
        cache.cacheImage(expandedImageUrl, AdConstants.DEFAULT_IMAGE_SIZE, AdConstants.DEFAULT_IMAGE_SIZE);

        cache.start(new CacheCallback() {
            @Override
            public final void onSuccess() {
                handleResult(true);
            }

            @Override
            public final void onFailure() {
                // Logging happens only when enabled for this context. The error reaches the
                // listener either way.
                if (AdUtils.isCacheErrorLoggingEnabled(context)) {
                    AdLogger.logEvent(context, "cache", AdLogEventType.IMAGE_CACHE_FAILED,
                            new LogMessage("Interstitial image cache failed"));
                }
                handleResult(false);
            }

            private void handleResult(boolean success) {
                if (success)
                    listener.onResult(false);
                else
                    listener.onError(AdError.CACHE_ERROR);
            }
        });
    }
}
