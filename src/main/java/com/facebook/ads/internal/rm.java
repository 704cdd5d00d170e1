/*
 * gp subclass holding a size. a() returns the first constructor argument (width) and b() the
 * second (height).
 */
package com.facebook.ads.internal;

public class rm extends gp {
    private final int A88888Aa;
    private final int A888888a;

    public int a() {
        return A888888a;
    }

    public int b() {
        return A88888Aa;
    }

    public rm(int width, int height) {
        this.A888888a = width;
        this.A88888Aa = height;
    }
}
