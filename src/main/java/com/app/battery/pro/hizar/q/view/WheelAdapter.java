/*
 * Supplies wheel items as strings by index, with their count and maximum length.
 */
package com.app.battery.pro.hizar.q.view;

public interface WheelAdapter {
    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
