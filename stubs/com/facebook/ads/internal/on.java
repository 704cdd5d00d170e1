// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;
import android.widget.ImageView;

public class on extends ImageView {
    public on(Context context) { super(context); }

    public void setRadius(int radius) { }
}
