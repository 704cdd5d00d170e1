/*
 * Detaches one point view from CleanAnimationView. HeartAnimatorListener posts it to the view, so
 * it runs later on the view's thread.
 */
package com.app.battery.pro.hizar.q.view;

import android.view.View;

final class RemoveViewTask implements Runnable {
    final CleanAnimationView animationView;
    final View heartView;

    RemoveViewTask(CleanAnimationView view, View heartView) {
        this.animationView = view;
        this.heartView = heartView;
    }

    @Override
    public final void run() {
        this.animationView.removeView(this.heartView);
    }
}
