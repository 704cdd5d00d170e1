// Stand-in for MPAndroidChart (com.github.mikephil.charting): plain, holds what it is given; only the members the app calls.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setTextColor(int color) { this.textColor = color; }
}
