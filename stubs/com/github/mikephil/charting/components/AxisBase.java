// Stand-in for MPAndroidChart (com.github.mikephil.charting): plain, holds what it is given; only the members the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected float axisMinimum;
    protected ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
}
