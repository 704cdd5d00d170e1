// Stand-in for MPAndroidChart (com.github.mikephil.charting): plain, holds what it is given; only the members the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
