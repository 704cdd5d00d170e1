/*
 * Precaches one creative's asset and images, then tells a listener when the asset is ready to use.
 * precache queues a proxy or file download of the asset URL plus two images on a new AdCache, and
 * starts it with a PrecacheCallback. When caching ends, the callback does one of two things. It
 * may load the URL in an off-screen WebView whose client reports on page finish or after a
 * timeout. Otherwise it rewrites the asset URL to the cached file path or proxy URL and reports at
 * once. Listeners are held by weak reference, so a collected listener receives nothing.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.ads.AdError;

import java.lang.ref.WeakReference;

/**
 * Precaching utility that notifies a listener once the asset precaching process is finished
 */
public final class AdPrecacher {
    public static void precache(final Context context,
                                final AdCacheBundle adCache,
                                boolean errorOnFailure,
                                final PrecacheListener precacheListener) {
        // When precaching is skipped for this context, the listener succeeds at once, nothing is
        // fetched, and the asset URL is left as it is.
        if (AdUtils.shouldSkipPrecache(context)) {
            precacheListener.onPrecached();
            return;
        }

        final AssetDescriptor descriptor = adCache.getCreative().getAssetDescriptor();
        final AdCache cacheManager = new AdCache(context);

        if (descriptor == null) {
            precacheListener.onError(AdError.CACHE_ERROR);
            return;
        }

        // Only PROXY_PRECACHE and FILE_PRECACHE queue the asset itself here. WEBVIEW_PRECACHE
        // queues nothing now and is loaded later by PrecacheCallback.loadAsset.
        switch (descriptor.getPrecacheType()) {
            case PROXY_PRECACHE:
                cacheManager.cacheWithProxy(descriptor.getUrl());
                break;
            case FILE_PRECACHE:
                cacheManager.cacheToFile(descriptor.getUrl());
                break;
        }
        // Both images are queued with -1 width and height, whatever the precache type.
        cacheManager.cacheImage(adCache.getAdContent().getImageUrl(), -1, -1);
        cacheManager.cacheImage(descriptor.getImageUrl(), -1, -1);

        // errorOnFailure decides whether a cache failure, and later a WebView timeout, ends in
        // CACHE_ERROR or falls through to success.
        cacheManager.start(new PrecacheCallback(context, precacheListener, cacheManager, descriptor, errorOnFailure));
    }

    public interface PrecacheListener {
        void onPrecached();

        void onError(AdError error);
    }

    /**
     * Reports success when the page finishes. If the page has not finished by the asset's timeout,
     * it reports success or CACHE_ERROR depending on errorOnTimeout.
     */
    static final class PrecacheWebViewClient extends WebViewClient {
        final AssetDescriptor asset;
        final WeakReference<PrecacheListener> listenerRef;
        final boolean errorOnTimeout;
        /**
         * Set by onPageFinished so the delayed check can see that the page already reported.
         */
        boolean pageLoaded = false;

        PrecacheWebViewClient(AssetDescriptor asset,
                              WeakReference<PrecacheListener> listenerRef,
                              boolean errorOnTimeout) {
            this.asset = asset;
            this.listenerRef = listenerRef;
            this.errorOnTimeout = errorOnTimeout;
        }

        private void notifyListener() {
            if (listenerRef.get() != null) {
                listenerRef.get().onPrecached();
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            pageLoaded = true;
            notifyListener();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The no-argument Handler is bound to the looper of the thread running onPageStarted.
            // The check therefore runs there after getPrecacheTimeoutMs milliseconds, and each
            // page start schedules its own check.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (!pageLoaded) {
                        if (listenerRef.get() != null) {
                            if (errorOnTimeout) {
                                listenerRef.get().onError(AdError.CACHE_ERROR);
                            } else {
                                notifyListener();
                            }
                        }
                    }
                }
            }, asset.getPrecacheTimeoutMs());
        }
    }

    /**
     * Receives the AdCache outcome and decides where the asset will be loaded from.
     */
    static final class PrecacheCallback implements CacheCallback {
        final Context context;
        final WeakReference<PrecacheListener> listenerRef;
        final AdCache cacheManager;
        final AssetDescriptor asset;
        final boolean errorOnFailure;

        private PrecacheCallback(Context context,
                                 PrecacheListener precacheListener,
                                 AdCache cacheManager,
                                 AssetDescriptor asset,
                                 boolean errorOnFailure) {
            this.context = context;
            this.listenerRef = new WeakReference<PrecacheListener>(precacheListener);
            this.cacheManager = cacheManager;
            this.asset = asset;
            this.errorOnFailure = errorOnFailure;
        }

        @Override
        public final void onSuccess() {
            loadAsset(true);
        }

        @Override
        public final void onFailure() {
            // A listener that has been collected ends the flow silently.
            if (listenerRef.get() == null) {
                return;
            }
            // With errorOnFailure the flow stops with CACHE_ERROR. Otherwise it continues with
            // success false, so the remote URL is kept.
            if (errorOnFailure) {
                listenerRef.get().onError(AdError.CACHE_ERROR);
            } else {
                loadAsset(false);
            }
        }

        private void loadAsset(boolean success) {
            if (listenerRef.get() == null) {
                return;
            }

            if (asset.getPrecacheType() == PrecacheType.WEBVIEW_PRECACHE) {
                final WebView precacheWebView = new WebView(context);
                precacheWebView.getSettings().setCacheMode(1);
                // Passing errorOnFailure here makes a page timeout behave like a cache failure.
                precacheWebView.setWebViewClient(new PrecacheWebViewClient(asset, listenerRef, errorOnFailure));
                precacheWebView.loadUrl(asset.getUrl());
            } else {
                // After success, FILE_PRECACHE gives getCachedFilePath(url) and any other
                // non-WebView type gives getProxyUrl(url). After failure the URL stays unchanged.
                String assetPath = asset.getUrl();
                if (success) {
                    assetPath = asset.getPrecacheType() == PrecacheType.FILE_PRECACHE ?
                            cacheManager.getCachedFilePath(asset.getUrl()) : cacheManager.getProxyUrl(asset.getUrl());
                }
                asset.setUrl(assetPath);
                listenerRef.get().onPrecached();
            }
        }
    }
}
