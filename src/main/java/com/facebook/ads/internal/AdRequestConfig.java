/*
 * Holds the parameters of one ad request. The placement key, placement type, size, ad count,
 * listener and cache flags are fixed at construction. The request index, response handler, request
 * id, force-refresh flag and ad unit id are set later through setters. Fields are package-private,
 * so classes in this package read them directly.
 */
package com.facebook.ads.internal;

import com.facebook.ads.CacheFlag;
import com.facebook.ads.internal.protocol.AdPlacementType;

import java.util.EnumSet;

public class AdRequestConfig {
    final String placementKey;
    final AdPlacementType placementType;
    final AdSize adSize;
    final int adCount;
    final AdListener listener;
    final EnumSet<CacheFlag> cacheFlags;
    int requestIndex;
    AdResponseHandler responseHandler;
    String requestId;
    boolean forceRefresh;
    String adUnitId;

    public AdRequestConfig(String placementKey,
                           AdListener listener,
                           AdPlacementType placementType,
                           AdSize adSize,
                           int adCount) {
        // Without explicit flags, the request uses a set holding only CacheFlag.NONE.
        this(placementKey, listener, placementType, adSize, adCount, EnumSet.of(CacheFlag.NONE));
    }

    public AdRequestConfig(String placementKey,
                           AdListener listener,
                           AdPlacementType placementType,
                           AdSize adSize,
                           int adCount,
                           EnumSet<CacheFlag> cacheFlags) {
        this.placementKey = placementKey;
        this.placementType = placementType;
        this.adSize = adSize;
        this.adCount = adCount;
        // The set is kept by reference, so later changes the caller makes to it show up here.
        this.cacheFlags = cacheFlags;
        this.listener = listener;
        // requestIndex stays -1 until setRequestIndex is called.
        this.requestIndex = -1;
    }

    public void setRequestIndex(int requestIndex) {
        this.requestIndex = requestIndex;
    }

    public void setResponseHandler(AdResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
