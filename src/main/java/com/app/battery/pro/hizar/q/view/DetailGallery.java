/*
 * A Gallery that moves exactly one item per fling instead of scrolling with momentum, by turning
 * each fling into a left or right directional key press.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DetailGallery extends Gallery {
    protected DetailGallery() {
        super(null);
    }

    public DetailGallery(Context context) {
        super(context);
    }

    public DetailGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving rightward (e2 to the right of e1) becomes DPAD_LEFT, which selects the
        // item to the left, and the velocity is ignored. Returning true consumes the fling, so
        // Gallery's own momentum scroll never runs.
        onKeyDown((e2.getX() > e1.getX()) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }


}
