// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.protocol.AdPlacementType;

public class x implements AdAdapter {
    @Override
    public AdPlacementType getPlacementType() { return AdPlacementType.REWARDED_VIDEO; }

    @Override
    public String getClientToken() { return null; }

    @Override
    public void onDestroy() { }
}
