// Stand-in for Google Mobile Ads SDK (pre-v20 API): no network; see MobileAds for the test hook.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() { }

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
