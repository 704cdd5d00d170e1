/*
 * LinearLayout subclass with two lg.b-scaled size constants and a constructor passing a null
 * Context.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.widget.LinearLayout;

public class qn extends LinearLayout {

    private static final int iconSize = (int) (lg.b * 32);
    private static final int smallMargin = (int) (lg.b * 8);

    protected qn() {
        super((Context) null);
    }
}
