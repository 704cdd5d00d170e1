package com.app.battery.pro.hizar.q.activity;

import android.animation.Animator;

/**
 * Keeps the activity's animating flag true while this animator runs, so click handlers can ignore
 * taps mid-animation.
 */
final class BatterySaverActivity$10 implements Animator.AnimatorListener {
    final /* synthetic */ BatterySaverActivity activity;

    BatterySaverActivity$10(BatterySaverActivity batterySaverActivity) {
        this.activity = batterySaverActivity;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.activity.animating = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Animator.cancel() also calls onAnimationEnd, so a cancelled run clears the flag here
        // too.
        this.activity.animating = false;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
