// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public class AdCacheBundle {
    private final AdData adData;

    private AdCacheBundle(AdData adData) { this.adData = adData; }

    public static AdCacheBundle fromAdData(AdData adData) { return new AdCacheBundle(adData); }

    public AdAsset getAdContent() { return adData.getAdContent(); }

    public AdCreative getCreative() { return new AdCreative(); }
}
