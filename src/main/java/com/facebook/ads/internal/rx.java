/*
 * Plugin layout with a nested plain RelativeLayout type; it adds no behaviour of its own.
 */
package com.facebook.ads.internal;

import android.widget.RelativeLayout;

public class rx extends qv {
    public static class a extends RelativeLayout {
        protected a() {
            super(null);
        }
    }

    protected rx() {
        super(null);
    }
}
