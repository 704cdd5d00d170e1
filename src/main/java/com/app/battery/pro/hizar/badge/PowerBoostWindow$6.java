package com.app.battery.pro.hizar.badge;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Chained after an earlier animation. When it ends, the first option view slides out and
 * PowerBoostWindow$7 handles the rest.
 */
final class PowerBoostWindow$6 implements Animator.AnimatorListener {
    final PowerBoostWindow activity;

    PowerBoostWindow$6(PowerBoostWindow powerBoostWindow) {
        activity = powerBoostWindow;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        PowerBoostWindow powerBoostWindow = activity;
        // optionViews must be non-empty. PowerBoostWindow$7 removes index 0 afterwards, so index 0
        // is always the view on screen.
        View view = powerBoostWindow.optionViews.get(0);
        // Slide the current option view out to the left, then handle the selected option
        ViewPropertyAnimator viewAnimator = view.animate();
        // A negative full width puts the view just past the left edge. For example, a 1080px view
        // ends at translationX -1080.
        viewAnimator.translationX(-view.getWidth());
        viewAnimator.setDuration(400L);
        viewAnimator.setListener(new PowerBoostWindow$7(powerBoostWindow)).start();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
