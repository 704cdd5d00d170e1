// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;
import android.widget.ImageView;

public class A888AAa extends ImageView {
    public A888AAa(Context context) { super(context); }

    public void a(String url) { }
}
