// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;
import android.widget.LinearLayout;

public class ot extends LinearLayout {
    public ot(Context context, int color, boolean b1, boolean b2, boolean b3) { super(context); }

    public void a(String title, String subtitle, String extra, boolean b1, boolean b2) { }

    public void setAlignment(int alignment) { }
}
