// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;
import android.widget.FrameLayout;

public class qc extends FrameLayout {
    public interface c {
        void a(boolean z);

        void a(sy impressions, le handler);

        void b();

        void b_();

        void c();

        void d();
    }

    public qc(Context context, bb ad, hh sender, mg.a listener, c callback, boolean b1, boolean b2) { super(context); }
}
