// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import com.facebook.ads.internal.protocol.AdPlacementType;

public class bl {
    public bl(String adUnitId, if_ type, AdPlacementType placementType, Object adSize, int adCount) { }

    public void a(String placementKey) { }

    public void a(hr cacheFlag) { }

    public void b(String placementData) { }
}
