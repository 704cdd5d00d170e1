/*
 * Bus event carrying one Uri, set once at construction.
 */
package com.facebook.ads.internal;

import android.net.Uri;

public class qx extends gp {
    private final Uri A888888a;

    public qx(Uri uri) {
        this.A888888a = uri;
    }
}
