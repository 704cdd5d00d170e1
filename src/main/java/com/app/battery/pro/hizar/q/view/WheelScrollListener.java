/*
 * Callback told when scrolling of a WheelView starts and finishes.
 */
package com.app.battery.pro.hizar.q.view;

public interface WheelScrollListener {
    void onScrollingFinished(WheelView wheelView);

    void onScrollingStarted(WheelView wheelView);
}
