// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;
import android.widget.Button;

import java.util.Map;

public class oh extends Button {
    public oh(Context context, boolean b1, boolean b2, String event, int color, hh sender, mg.a listener, sy impressions, le handler) {
        super(context);
    }

    public void a(av tracker, String placementId, Map<String, String> extras) { }
}
