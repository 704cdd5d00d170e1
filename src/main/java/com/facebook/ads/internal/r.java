package com.facebook.ads.internal;

import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.protocol.AdPlacementType;

public class r {
    private static AdAdapter A888888a;

    public AdAdapter a(AdPlacementType placementType) {
        if (A888888a != null) {
            return A888888a;
        }
        AdAdapter adapter;

        switch (placementType) {
            case INSTREAM:
                adapter = new t();
                break;
            case INTERSTITIAL:
                adapter = new u();
                break;
            case BANNER:
                adapter = new s();
                break;
            case REWARDED_VIDEO:
                adapter = new x();
                break;
            case NATIVE:
                adapter = new v();
                break;
            case NATIVE_BANNER:
                adapter = new w();
                break;
            default:
                adapter = null;
                break;
        }

        return adapter;
    }
}
