/*
 * A TextView that stores an OnEndListener through setOnEnd and declares digitLimits.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RiseNumberTextView extends TextView {

    private OnEndListener onEndListener;

    /**
     * Entry i is the largest value with i + 1 digits, up to 9 digits. The last entry is
     * Integer.MAX_VALUE.
     */
    static final int[] digitLimits = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

    protected RiseNumberTextView() {
        super(null);
    }

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnEndListener {

    }

    public void setOnEnd(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }
}
