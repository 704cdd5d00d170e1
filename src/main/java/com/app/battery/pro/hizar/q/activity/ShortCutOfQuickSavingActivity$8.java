/*
 * Animator listener that reacts only to the end of an animation by calling access$1400 on this$0.
 * Android's Animator also calls onAnimationEnd after a cancel, so a cancelled animation still
 * reaches that call.
 */
package com.app.battery.pro.hizar.q.activity;

import android.animation.Animator;

final class ShortCutOfQuickSavingActivity$8 implements Animator.AnimatorListener {


    final ShortCutOfQuickSavingActivity this$0;

    ShortCutOfQuickSavingActivity$8(ShortCutOfQuickSavingActivity shortCutOfQuickSavingActivity) {
        super();
        this.this$0 = shortCutOfQuickSavingActivity;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ShortCutOfQuickSavingActivity.access$1400(this.this$0);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
