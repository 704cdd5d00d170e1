// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;
import android.view.View;

public class nh extends View {
    public nh(Context context) { super(context); }
}
