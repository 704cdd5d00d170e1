/*
 * LinearLayout subclass whose only constructor passes a null Context to the superclass.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.widget.LinearLayout;

public class qj extends LinearLayout {

    protected qj() {
        super((Context) null);
    }
}
