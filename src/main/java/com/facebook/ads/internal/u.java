/*
 * Wraps a native ad as an interstitial. initialize picks one of four ad classes from keys in the
 * JSON "data" entry and passes it the context and cache flags; that object reports back through
 * a(boolean) or a(AdError), which relay to the listener. show() then opens a full-screen activity
 * through an Intent that carries an orientation lock and the request fields. nativeAd is assigned
 * only in initialize, so initialize must run before show, getClientToken or onDestroy, and show
 * also waits for a(boolean).
 */
package com.facebook.ads.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.InterstitialAdapterListener;
import com.facebook.ads.internal.protocol.AdPlacementType;

import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class u implements AdAdapter, be.a {

    /**
     * A random id made once per instance and used twice: it is passed to the loader in a() and
     * sent as the "uniqueId" extra in show().
     */
    private final String uniqueId = UUID.randomUUID().toString();

    public Context context;
    public InterstitialAdapterListener listener;
    /**
     * placementId, requestTime and mediationData are never set in this class; show() only copies
     * them into Intent extras.
     */
    public String placementId;
    public long requestTime;
    public String mediationData;

    /**
     * Only a(boolean) sets this to true, and show() refuses to run until it is.
     */
    private boolean isAdLoaded;
    private boolean useCache;
    private ac loader;
    private be nativeAd;

    @Override
    public void a() {
        // Each call builds a new loader and replaces the old one, so b() acts only on the latest.
        loader = new ac(context, uniqueId, this, listener);
        loader.a();
    }

    public void initialize(
            Context context,
            InterstitialAdapterListener listener,
            Map<String, Object> dataModel,
            EnumSet<CacheFlag> cacheFlags,
            String adHtml) {
        this.context = context;
        this.listener = listener;
        // If the "data" entry is missing, data is null and the next line throws; any value that is
        // not a JSONObject fails the cast.
        JSONObject data = (JSONObject) dataModel.get("data");
        String creativeId = data.optString("ct");

        iq.a adType;
        // The order of checks decides ties. For example, data holding both "playable_data" and
        // "video_url" becomes PLAYABLE, and data with none of the three keys becomes IMAGE.
        if (data.has("carousel")) {
            adType = iq.a.INTERSTITIAL_NATIVE_CAROUSEL;
        } else if (data.has("playable_data")) {
            adType = iq.a.INTERSTITIAL_NATIVE_PLAYABLE;
        } else if (data.has("video_url")) {
            adType = iq.a.INTERSTITIAL_NATIVE_VIDEO;
        } else {
            adType = iq.a.INTERSTITIAL_NATIVE_IMAGE;
        }

        // Every branch passes the same three arguments, so only the class that is built differs.
        switch (adType) {
            case INTERSTITIAL_NATIVE_CAROUSEL:
                nativeAd =
                        new bf(
                                be.a(context, dataModel, adHtml, data),
                                this,
                                creativeId);
                break;
            case INTERSTITIAL_NATIVE_VIDEO:
                nativeAd =
                        new bh(
                                be.a(context, dataModel, adHtml, data),
                                this,
                                creativeId);
                break;
            case INTERSTITIAL_NATIVE_PLAYABLE:
                nativeAd =
                        new bi(
                                be.a(context, dataModel, adHtml, data),
                                this,
                                creativeId);
                break;
            default:
                nativeAd =
                        new bg(
                                be.a(context, dataModel, adHtml, data),
                                this,
                                creativeId);
                break;
        }
        nativeAd.a(context, cacheFlags);
    }

    @Override
    public void a(AdError adError) {
        if (listener != null) {
            listener.onInterstitialError(this, adError);
        }
    }

    @Override
    public void a(boolean useCache) {
        // useCache is saved here so that show() can send it as the "useCache" extra. Unlike
        // a(AdError), this does not check listener for null.
        this.isAdLoaded = true;
        this.useCache = useCache;
        listener.onInterstitialAdLoaded(this);
    }

    @Override
    public void b() {
        if (loader != null) {
            loader.b();
        }
    }

    /**
     * Returns false before a load, after reporting SHOW_CALLED_BEFORE_LOAD_ERROR if a listener is
     * set, and also when no activity can be started.
     */
    public boolean show() {
        if (!isAdLoaded) {
            if (listener != null) {
                listener.onInterstitialError(this, AdError.SHOW_CALLED_BEFORE_LOAD_ERROR);
            }
            return false;
        }

        final Intent intent = new Intent(context, ec.g());
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int rotation = wm.getDefaultDisplay().getRotation();
        final of adState = nativeAd.c();
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        if (adState == of.UNSPECIFIED) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } else if (adState == of.LANDSCAPE) {
            // With a landscape ad, rotation 180 or 270 gives reverse landscape, and 0, 90 or any
            // other value gives landscape.
            switch (rotation) {
                case Surface.ROTATION_270:
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else {
            // Any state that is neither UNSPECIFIED nor LANDSCAPE is treated as portrait. Only
            // rotation 180 gives reverse portrait, so rotation 90 yields portrait.
            switch (rotation) {
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        intent.putExtra("predefinedOrientationKey", orientation);

        intent.putExtra("uniqueId", uniqueId);
        intent.putExtra("placementId", placementId);
        intent.putExtra("requestTime", requestTime);
        intent.putExtra("viewType", nativeAd.b());
        intent.putExtra("useCache", useCache);
        intent.putExtra("mediationData", mediationData);
        // nativeAd gets the intent after the common extras are written, so anything it puts under
        // the same keys replaces them.
        nativeAd.a(intent);

        // Android requires this flag to start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the activity cannot be found, the failure is reported and logged, but the
            // listener is not told.
            ma.b(
                    context,
                    "an_activity",
                    mb.ao,
                    new mc(e));
            Log.e(
                    "FBAudienceNetwork",
                    "Can't start AudienceNetworkActivity. "
                            + "Make sure that it's in your AndroidManifest.xml file.",
                    e);
            return false;
        }
        return true;
    }

    @Override
    public String getClientToken() {
        // Delegates to nativeAd, which is set only by initialize.
        return this.nativeAd.a();
    }

    @Override
    public void onDestroy() {
        // Also relies on initialize having set nativeAd.
        nativeAd.d();
    }

    @Override
    public final AdPlacementType getPlacementType() {
        return AdPlacementType.INTERSTITIAL;
    }
}
