/*
 * Holds one native ad's state: its loader, the response data, the view it is registered to and the
 * clickable views, and reports results to a listener. A load runs from loadAdWithFlags through a
 * br loader to an anonymous o callback. When data arrives, media URLs are handed to the fb cache
 * according to the cache flag, and the cache callback then stores the data and notifies the
 * listener, or drops the data on failure. A static weak registry maps registered views to their
 * controller so unregisterView can check ownership. Each instance may load only once.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.ads.internal.protocol.AdPlacementType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Native ad controller. The class holds references to the data, ad loader and ad view.
 */

public class NativeAdController implements dk {

    /**
     * Empty type; createCallbacks returns a bare instance of it.
     */
    public interface NativeAdCallbacks {
    }

    // Views registered with a native ad, each mapped to a weak reference of its controller.
    private static final WeakHashMap<View, WeakReference<NativeAdController>> sViewRegistry =
            new WeakHashMap<>();
    // Flag which indicates that load method was already called once and load shouldn't be executed
    // again.
    private volatile boolean loadStarted;
    // Common logger component.
    private static final String TAG = "ht";
    /**
     * Native Ad UNIT identifier
     */
    private final String adUnitId;
    /**
     * When non-null at construction, new controllers reuse this cache instead of creating their
     * own fb.
     */
    private static fb sSharedCache;
    // Android context.
    private final Context context;
    /**
     * Random per-instance id, generated when the object is built.
     */
    private final String uniqueId =
            UUID.randomUUID().toString();
    // Media cache flag, caching everything by default.
    hr mediaCacheFlag = hr.ALL;
    private final NativeAdCallbacks callbacks;

    /**
     * onMediaLoadResult calls a() or c() on it when set; unregisterView calls c() and then clears
     * it.
     */
    private sy impressionController;
    /**
     * Set by the response constructor or by the cache success callback, and cleared when media
     * caching fails; isAdValid and isAdReady read it.
     */
    protected v nativeAdData;

    // Listener notified of load results and errors.
    hw listener;
    private oc adChoicesOverlay;
    // Clickable views.
    private final List<View> clickableViews = new ArrayList<>();
    private nh adChoicesView;
    /**
     * Either sSharedCache or a new fb bound to this context; the load callback passes media URLs
     * to it.
     */
    private final fb cache;
    // Ad loading logic class.
    private br adLoader;
    // Registered native ad view.
    private View adView;
    /**
     * unregisterView does nothing unless both this and adView are set.
     */
    private hu adViewState;

    private final le eventHandler = new le();
    /**
     * Invisible view created in both constructors; z() performs a click on it.
     */
    private View clickTarget;
    private boolean mediaLoaded = false;
    private boolean destroyed = false;
    /**
     * NATIVE_UNKNOWN makes a load request NATIVE; any other value makes it NATIVE_BANNER and skips
     * icon and child media caching.
     */
    private if_ nativeType = if_.NATIVE_UNKNOWN;
    // Value passed to the request config.
    private String placementKey;
    // Second value passed to the request config.
    private String placementData;
    private gc adRequest;
    private ad adController;
    private ad.a adOptionsFlag;

    {
        // The instance initializer runs before constructor bodies, so every controller starts at
        // ALL; loadAdWithFlags lowers it to NONE when the cache flag is NONE.
        this.adOptionsFlag = ad.a.ALL;
    }

    /**
     * Wraps an already fetched response. Setting loadStarted makes any later loadAdWithFlags call
     * throw.
     */
    public NativeAdController(
            final Context context,
            final v nativeAdResponse
            , gc adRequest
            , final NativeAdCallbacks callbacks) {
        // Chains with a null ad unit id, so d() returns null for such controllers.
        this(context, null, callbacks);

        nativeAdData = nativeAdResponse;
        this.adRequest = adRequest;
        loadStarted = true;
        clickTarget = new View(context);
    }



    public NativeAdController(final Context context, final String adUnitId, final NativeAdCallbacks callbacks) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.callbacks = callbacks;
        // The shared cache is read once here; changing it later does not affect existing
        // controllers.
        this.cache = sSharedCache != null ? sSharedCache : new fb(context);
        this.clickTarget = new View(context);
    }

    /**
     * Ready needs data present and v.z() true, unlike isAdValid, which tests v.y().
     */
    final boolean isAdReady() {
        return nativeAdData != null && nativeAdData.z();
    }


    /**
     * Detaches click, touch and long-click listeners from each tracked view, then empties the
     * list.
     */
    private void clearClickListeners() {
        for (final View view : clickableViews) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
            view.setOnLongClickListener(null);
        }
        clickableViews.clear();


    }

    /**
     * Creates an empty instance of NativeAdCallbacks.
     *
     * @return an instance of NativeAdCallbacks.
     */
    public static NativeAdCallbacks createCallbacks() {
        return new NativeAdCallbacks() {


        };
    }

    /**
     * Undoes a registration. It returns quietly when no view or state is held, and throws when the
     * registry maps the view to nothing or to another controller. It then removes the AdChoices
     * view and overlay, calls c() on the data, drops the registry entry and listeners, and stops
     * the impression controller.
     */
    public void unregisterView() {
        if (adView == null || adViewState == null) {
            return;
        } else {
            // containsKey guarantees a non-null reference; a cleared reference returns null from
            // get(), which also fails the this check.
            if (!sViewRegistry.containsKey(adView)
                    || sViewRegistry.get(adView).get() != this) {
                throw new IllegalStateException("View not registered with this NativeAd");
            }

            if (adView instanceof ViewGroup && adChoicesView != null) {
                ((ViewGroup) adView).removeView(adChoicesView);
                adChoicesView = null;
            }

            if (nativeAdData != null) {
                nativeAdData.c();
            }

            // View.getOverlay exists from API 18, so the overlay is removed only there and only
            // when gy.b(context) holds.
            if (Build.VERSION.SDK_INT >= 18
                    && adChoicesOverlay != null && gy.b(context)) {
                adChoicesOverlay.b();
                adView.getOverlay().remove(adChoicesOverlay);
            }

            // The registry entry is removed before adView is nulled, because adView is the key.
            sViewRegistry.remove(adView);
            clearClickListeners();
            adView = null;
            adViewState = null;

            if (impressionController != null) {
                impressionController.c();
                impressionController = null;
            }

            adController = null;
        }
    }

    /**
     * Null unless isAdValid; the icon comes from v.l().
     */
    public ImageInfo getAdIcon() {
        if (!isAdValid()) {
            return null;
        }

        return nativeAdData.l();
    }

    /**
     * Load triggered through dk caches every media type.
     */
    @Override
    public void a() {
        this.loadAdWithCacheFlag(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Maps the public flag to hr and loads with no markup string.
     */
    public void loadAdWithCacheFlag(NativeAdBase.MediaCacheFlag cacheFlag) {
        loadAdWithFlags(hr.a(cacheFlag), null);
    }

    public void loadAdWithFlags(hr cacheFlag, final String adm) {

        // A second call, or any call on a controller built from a response, throws.
        if (this.loadStarted) {
            throw new IllegalStateException("loadAd cannot be called more than once");
        }

        this.loadStarted = true;
        this.mediaCacheFlag = cacheFlag;

        // With no media caching, the ad options flag is turned off too.
        if (cacheFlag.equals(hr.NONE))
            this.adOptionsFlag = ad.a.NONE;

        bl adRequestConfig = new bl(this.adUnitId, nativeType, nativeType == if_.NATIVE_UNKNOWN ? AdPlacementType.NATIVE : AdPlacementType.NATIVE_BANNER, null, 1);
        adRequestConfig.a(cacheFlag);

        // placementKey and placementData go into the request as they are, possibly null.
        adRequestConfig.a(placementKey);
        adRequestConfig.b(placementData);

        this.adLoader = new br(this.context, adRequestConfig);
        // Loader callbacks; each checks listener for null before use.
        this.adLoader.a(new o() {
            @Override
            public final void a() {
                if (NativeAdController.this.listener != null) {
                    NativeAdController.this.listener.b();
                }
            }

            @Override
            public final void a(AdAdapter adAdapter) {
                // When an adapter arrives, the loader's e() is called.
                if (NativeAdController.this.adLoader != null) {
                    NativeAdController.this.adLoader.e();
                }
            }

            @Override
            public final void a(AdError2 adError) {
                if (NativeAdController.this.listener != null) {
                    NativeAdController.this.listener.a(adError);
                }
            }

            @Override
            public final void a(final v nativeAdData) {
                if (nativeAdData != null) {
                    // Only with ALL are URLs passed to cache.a: the k() image always, and for
                    // non-banner types also the l() icon, each child controller's icon and the r()
                    // string when it is not empty.
                    if (NativeAdController.this.mediaCacheFlag.equals(hr.ALL)) {
                        if (nativeAdData.k() != null) {
                            // Arguments go as url, height, width, with height before width.
                            NativeAdController.this.cache.a(nativeAdData.k().getUrl(), nativeAdData.k().getHeight(), nativeAdData.k().getWidth());
                        }
                        if (!NativeAdController.this.nativeType.equals(if_.NATIVE_BANNER)) {
                            if (nativeAdData.l() != null) {
                                NativeAdController.this.cache.a(nativeAdData.l().getUrl(), nativeAdData.l().getHeight(), nativeAdData.l().getWidth());
                            }
                            if (nativeAdData.v() != null) {
                                for (NativeAdController nativeAdDataInternal
                                        : nativeAdData.v()) {
                                    if (nativeAdDataInternal.getAdIcon() != null) {
                                        NativeAdController.this.cache.a(nativeAdDataInternal.getAdIcon().getUrl(), nativeAdDataInternal.getAdIcon().getHeight(), nativeAdDataInternal.getAdIcon().getWidth());
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(nativeAdData.r())) {
                                NativeAdController.this.cache.a(nativeAdData.r());
                            }
                        }
                    }
                    // This callback is registered for every flag, so with NONE no URLs were passed
                    // before it and the data is stored only once the cache reports back.
                    NativeAdController.this.cache.a(new fa() {
                        @Override
                        public final void a() {
                            // Data becomes visible to isAdValid and getAdIcon only here, not when
                            // it first arrives.
                            NativeAdController.this.nativeAdData = nativeAdData;
                            if (NativeAdController.this.listener != null) {
                                // With ALL, data that is not yet ready triggers listener.d()
                                // before the success call a().
                                if (NativeAdController.this.mediaCacheFlag.equals(hr.ALL) && !NativeAdController.this.isAdReady()) {
                                    NativeAdController.this.listener.d();
                                }

                                if (true) {
                                    NativeAdController.this.listener.a();
                                }
                            }
                        }

                        @Override
                        public final void b() {
                            // On cache failure the data is released through c() and cleared, then
                            // the listener receives CACHE_FAILURE_ERROR.
                            if (NativeAdController.this.nativeAdData != null) {
                                NativeAdController.this.nativeAdData.c();
                                NativeAdController.this.nativeAdData = null;
                            }
                            if (NativeAdController.this.listener != null) {
                                NativeAdController.this.listener.a(AdError2.create(AdErrorType.CACHE_FAILURE_ERROR, "Failed to download a media."));
                            }
                        }
                    });
                }
                // Each child controller holding data gets an ae listener whose three methods do
                // nothing.
                if (nativeAdData != null && NativeAdController.this.listener != null && nativeAdData.v() != null) {
                    final ae nativeAdEventListener = new ae() {
                        @Override
                        public final void a(v nativeAdDataInternal) {
                        }

                        @Override
                        public final void a(v nativeAdDataInternal, AdError2 error) {
                        }

                        @Override
                        public final void b(v nativeAdDataInternal) {
                        }
                    };
                    for (NativeAdController nativeAdDataInternal
                            : nativeAdData.v()) {
                        if (nativeAdDataInternal.nativeAdData != null) {
                            nativeAdDataInternal.nativeAdData.a(nativeAdEventListener);
                        }
                    }
                }
            }

            @Override
            public final void b() {
                // The loader must not report impressions for native ads; a report throws.
                throw new IllegalStateException("Native ads manager their own impressions.");
            }
        });
        // Starts the load with adm, which is null when reached from loadAdWithCacheFlag.
        this.adLoader.b(adm);

    }


    /**
     * On success with NONE, data that is not ready triggers listener.d(), then the impression
     * controller's a() runs. On failure, the impression controller's c() runs, and the listener
     * receives BROKEN_MEDIA_ERROR only when cache is true. The mediaLoaded parameter hides the
     * field, which stays unchanged.
     */
    public void onMediaLoadResult(final boolean mediaLoaded, final boolean cache) {

        if (mediaLoaded) {

            if (this.mediaCacheFlag.equals(hr.NONE) && !this.isAdReady() && this.listener != null) {
                this.listener.d();
            }

            if (this.impressionController != null) {
                this.impressionController.a();
            }
        } else {

            if (this.impressionController != null) {
                this.impressionController.c();
            }

            if (this.listener != null && cache) {
                this.listener.a(AdError2.create(AdErrorType.BROKEN_MEDIA_ERROR, "Failed to load Media."));
            }
        }
    }

    /**
     * Returns the ad unit id, which is null for a controller built from a response.
     */
    @Override
    public String d() {
        return this.adUnitId;
    }

    public boolean isAdValid() {
        return nativeAdData != null && nativeAdData.y();
    }

    /**
     * Performs a click on the invisible clickTarget view, firing any listener attached to it.
     */
    @Override
    public void z() {
        clickTarget.performClick();
    }
}
