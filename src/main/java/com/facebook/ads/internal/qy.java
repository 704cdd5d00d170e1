/*
 * Extends the position event with a duration; the two values are read through a() and b().
 */
package com.facebook.ads.internal;

public class qy extends qw {
    private int A888888a;

    public int b() {
        return A888888a;
    }

    public qy(int position, int duration) {
        super(position);
        this.A888888a = duration;
    }
}
