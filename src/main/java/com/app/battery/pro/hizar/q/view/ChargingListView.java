/*
 * A ListView that sorts each touch gesture by its first movement past the touch slop. A rightward
 * horizontal move sets dragState to 1, and from then on move events are returned unhandled instead
 * of scrolling the list. A vertical move in either direction sets dragState to 2, and the list
 * scrolls as usual. Down, up and cancel set the state back to 0. dragState is public, so code
 * outside the class can read or change it.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ChargingListView extends ListView {
    private float downX;
    private float downY;
    public int dragState;
    private boolean isVertical;
    private int touchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // This check runs before the switch, so while dragState is 1 move events are not consumed,
        // while down, up and cancel still reach the reset below.
        if (this.dragState == 1 && action == MotionEvent.ACTION_MOVE) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.dragState = 0;
                this.downX = x;
                this.downY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dragState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragState == 0) {
                    // No Math.abs is used here, so only a rightward move counts as horizontal.
                    // With downX 100 and a slop of 16, x 130 gives 30 > 16 and is horizontal,
                    // while x 70 gives -30 and is not.
                    boolean dx = ((int) (x - this.downX)) > this.touchSlop;
                    boolean dy = ((int) Math.abs(y - this.downY)) > this.touchSlop;
                    if (dx) {
                        this.dragState = 1;
                        // The down point moves to where the gesture was classified, so later
                        // deltas are measured from there.
                        this.downX = x;
                        this.downY = y;
                        this.isVertical = false;
                    }
                    // This check runs after the horizontal one. If both deltas pass the slop in
                    // the same event, dragState ends as 2 and the gesture counts as vertical.
                    if (dy) {
                        this.dragState = 2;
                        this.downX = x;
                        this.downY = y;
                        this.isVertical = true;
                    }
                } else if (this.dragState == 1) {
                    return false;
                } else {
                    if (this.dragState == 2) {
                        return super.onTouchEvent(event);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    protected ChargingListView() {
        super(null);
    }

    public ChargingListView(Context context) {
        super(context);
        // The slop is the system's scaled value in pixels. The no-argument constructor leaves it
        // at 0, so any movement at all would classify the gesture.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ChargingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
}
