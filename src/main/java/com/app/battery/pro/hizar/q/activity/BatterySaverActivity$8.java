package com.app.battery.pro.hizar.q.activity;

import android.animation.Animator;

/**
 * Marks the activity as animating from start to end of this animator. Cancelling also reaches
 * onAnimationEnd, which clears the flag.
 */
final class BatterySaverActivity$8 implements Animator.AnimatorListener {
    final /* synthetic */ BatterySaverActivity activity;

    BatterySaverActivity$8(BatterySaverActivity batterySaverActivity) {
        this.activity = batterySaverActivity;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.activity.animating = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.activity.animating = false;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
