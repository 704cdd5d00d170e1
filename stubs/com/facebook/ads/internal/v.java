// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.protocol.AdPlacementType;

import java.util.List;

public class v implements AdAdapter {
    @Override
    public AdPlacementType getPlacementType() { return AdPlacementType.NATIVE; }

    @Override
    public String getClientToken() { return null; }

    @Override
    public void onDestroy() { }

    public void a(ae listener) { }

    public void c() { }

    public ImageInfo k() { return null; }

    public ImageInfo l() { return null; }

    public String r() { return null; }

    public List<NativeAdController> v() { return null; }

    public boolean y() { return false; }

    public boolean z() { return false; }
}
