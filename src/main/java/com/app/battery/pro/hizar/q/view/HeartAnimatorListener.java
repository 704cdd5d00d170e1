/*
 * Shows a spawned point view when its animation starts. When the animation ends or is cancelled,
 * it posts a RemoveViewTask that detaches the view from CleanAnimationView.
 */
package com.app.battery.pro.hizar.q.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HeartAnimatorListener extends AnimatorListenerAdapter {
    final CleanAnimationView animationView;
    final View heartView;

    HeartAnimatorListener(CleanAnimationView view, View heartView) {
        super();
        this.animationView = view;
        this.heartView = heartView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Removal is posted rather than done inline, so it runs after the current animator
        // callback returns. A cancelled animator also reports end, so two removals may be posted
        // for one view.
        this.animationView.post(new RemoveViewTask(this.animationView, this.heartView));
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.animationView.post(new RemoveViewTask(this.animationView, this.heartView));
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        this.heartView.setVisibility(View.VISIBLE);
    }
}
