/*
 * gp subclass holding an integer position fixed at construction.
 */
package com.facebook.ads.internal;

public abstract class qw extends gp {
    private int A888888a;

    public qw(int position) {
        this.A888888a = position;
    }

    public int a() {
        return this.A888888a;
    }
}
