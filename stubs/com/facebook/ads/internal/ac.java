// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;

import com.facebook.ads.internal.adapters.InterstitialAdapterListener;

public class ac {
    public ac(Context context, String uniqueId, be.a adListener, InterstitialAdapterListener listener) { }

    public void a() { }

    public void b() { }
}
