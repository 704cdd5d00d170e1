// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class lg {
    public static final float b = Resources.getSystem().getDisplayMetrics().density;

    public static void a(View view, Drawable background) { view.setBackground(background); }

    // Lines of the view's text that fit in the given height (0 for other views).
    public static int a(View view, int height) {
        return view instanceof TextView ? height / Math.max(1, ((TextView) view).getLineHeight()) : 0;
    }

    public static void b(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    public static void e(View view) { view.setVisibility(View.GONE); }
}
