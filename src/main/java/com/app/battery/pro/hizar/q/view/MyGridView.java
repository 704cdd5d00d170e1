package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is laid out
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0x1fffffff, MeasureSpec.AT_MOST));
    }
}
