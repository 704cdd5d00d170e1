/*
 * Banner ad adapter that reports the BANNER placement and its client token. On destroy it releases
 * its oa instance and drops the oa.b reference.
 */
package com.facebook.ads.internal;

import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.protocol.AdPlacementType;

public class s implements AdAdapter {
    private static final String A888888a = s.class.getSimpleName();

    private String A88888a;

    private oa.b A88888Aa;

    private oa A88888a8;

    @Override
    public final AdPlacementType getPlacementType() {
        return AdPlacementType.BANNER;
    }

    @Override
    public String getClientToken() {
        return A88888a;
    }

    @Override
    public void onDestroy() {
        // The null check turns repeated onDestroy calls into no-ops.
        if (A88888a8 != null) {
            A88888a8.destroy();
            A88888a8 = null;
            A88888Aa = null;
        }
    }
}
