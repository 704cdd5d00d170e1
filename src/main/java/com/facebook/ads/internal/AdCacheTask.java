/*
 * Abstract base for caching one ad's assets before it is shown. startCache rejects ad data with no
 * ad units, reporting internal error 2006 through the listener. Otherwise it signals onStart and
 * hands the work to the subclass's doCache. The subclasses shown report onResult or onError
 * through the shared listener, and onFinish is sent only when finishCaching is called. The state
 * field starts as UNSPECIFIED and a subclass may overwrite it during doCache.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;

import java.util.EnumSet;
import java.util.Map;

import org.json.JSONObject;

public abstract class AdCacheTask {
    final AdData adData;
    final protected CacheTaskListener listener;
    protected final String placementId;
    AdState state = AdState.UNSPECIFIED;
    private AdCache cacheManager;

    AdCacheTask(AdData adData, CacheTaskListener listener, String placementId) {
        this.adData = adData;
        this.listener = listener;
        this.placementId = placementId;
    }

    /**
     * Parses the payload into AdData and tags it with the placement id. It copies the config from
     * the "definition" entry of data only when that entry is present.
     */
    public static AdData createAdData(Context context, Map<String, Object> data, String placementId, JSONObject adPayload) {
        final AdData adData = AdData.fromJson(adPayload, context);

        adData.setPlacementId(placementId);
        final AdDefinition definition = (AdDefinition) data.get("definition");
        if (definition != null) {
            adData.setConfig(definition.getConfig());
        }

        return adData;
    }

    public abstract AdFormats.AdFormatType getAdType();

    /**
     * Returns the stored manager when the field is set. Otherwise it builds a new AdCache on every
     * call without storing it.
     */
    final AdCache getCacheManager(Context context) {
        if (cacheManager != null) {
            return cacheManager;
        }

        return new AdCache(context);
    }

    public String getPlacementId() {
        return placementId;
    }

    public final void startCache(Context context, EnumSet<CacheFlag> cacheFlags) {
        AdError adError;
        // An empty unit list fails before onStart. The listener then gets onError with no onStart,
        // and doCache never runs.
        if (this.adData.getAdUnits().isEmpty()) {
            AdLogger.logEvent(context, "api", AdLogEventType.MISSING_AD_INFO,
                    new LogMessage("Internal Error 2006 without a valid AdInfo."));
            adError = AdError.internalError(2006);
        } else {
            adError = null;
        }
        if (adError != null) {
            this.listener.onError(adError);
            return;
        }

        this.listener.onStart();

        doCache(context, cacheFlags);
    }

    protected abstract void doCache(Context context, EnumSet<CacheFlag> cacheFlags);

    public void putAdData(Intent intent) {
        intent.putExtra("ad_data_bundle", adData);
    }

    public AdState getState() {
        return this.state;
    }

    /**
     * Neither startCache nor the subclasses shown send onFinish, so the caller has to call this
     * once it has handled the result.
     */
    public final void finishCaching() {
        this.listener.onFinish();
    }

    public interface CacheTaskListener {
        void onStart();

        void onError(AdError error);

        void onResult(boolean usedCache);

        void onFinish();
    }
}
