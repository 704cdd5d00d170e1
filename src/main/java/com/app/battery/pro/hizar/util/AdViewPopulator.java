package com.app.battery.pro.hizar.util;

import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public final class AdViewPopulator {

    /**
     * Fills the native ad layouts (ad_headline, ad_body, ad_call_to_action), registers those
     * views as the ad's assets and hands the ad to its view. An asset the ad lacks is hidden.
     */
    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        setAsset(headline, nativeAd.getHeadline());
        setAsset(body, nativeAd.getBody());
        setAsset(callToAction, nativeAd.getCallToAction());
        // The ad is handed to the view only after its asset views are registered and filled, so it
        // is bound to the finished layout.
        adView.setNativeAd(nativeAd);
    }

    private static void setAsset(TextView view, String text) {
        if (text == null) {
            // INVISIBLE rather than GONE keeps the view's space, so a missing asset does not shift
            // the rest of the layout.
            view.setVisibility(android.view.View.INVISIBLE);
        } else {
            view.setVisibility(android.view.View.VISIBLE);
            view.setText(text);
        }
    }
}
