/*
 * Pairs a touched View with its MotionEvent; only the MotionEvent has an accessor, a().
 */
package com.facebook.ads.internal;

import android.view.MotionEvent;
import android.view.View;

public class rq extends gp {
    private final MotionEvent A88888Aa;
    private final View A888888a;

    public rq(View touchedView, MotionEvent event) {
        this.A888888a = touchedView;
        this.A88888Aa = event;
    }

    public MotionEvent a() {
        return A88888Aa;
    }
}
