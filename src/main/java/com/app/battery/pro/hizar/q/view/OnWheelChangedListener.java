/*
 * Callback receiving a WheelView's old and new values when its value changes.
 */
package com.app.battery.pro.hizar.q.view;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheelView, int oldValue, int newValue);
}
