// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import java.io.Serializable;

public class AdUnit implements Serializable {
    private AdAsset asset;

    public AdAsset getAsset() { return asset; }
}
