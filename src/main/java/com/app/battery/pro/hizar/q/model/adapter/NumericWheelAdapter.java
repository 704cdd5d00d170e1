package com.app.battery.pro.hizar.q.model.adapter;

import com.app.battery.pro.hizar.q.view.WheelAdapter;

/**
 * Wheel items for the whole numbers min..max, each formatted with format (e.g. "%02d" shows 7 as
 * "07"). Item 0 is min.
 */
public final class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}
