// Stand-in for MPAndroidChart (com.github.mikephil.charting): plain, holds what it is given; only the members the app calls.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }

    public float getY() { return y; }
}
