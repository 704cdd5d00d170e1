// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.view.View;

public final class AdViewUtils {
    public static void showView(View view) { view.setVisibility(View.VISIBLE); }

    public static void hideView(View view) { view.setVisibility(View.GONE); }
}
