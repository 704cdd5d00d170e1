/*
 * Animator listener that acts only on repeats that happen after this$0.animFinished is set. On
 * each such repeat it calls access$1000 and posts message 13, carrying the animator, to
 * this$0.handler one second later.
 */
package com.app.battery.pro.hizar.q.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Message;

final class ShortCutOfQuickSavingActivity$3 extends AnimatorListenerAdapter {

    final ShortCutOfQuickSavingActivity this$0;

    ShortCutOfQuickSavingActivity$3(ShortCutOfQuickSavingActivity shortCutOfQuickSavingActivity) {
        super();
        this.this$0 = shortCutOfQuickSavingActivity;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        super.onAnimationRepeat(animator);
        // Every repeat after the flag is set posts another delayed message, not just the first
        // one.
        if (this.this$0.animFinished) {
            ShortCutOfQuickSavingActivity.access$1000(this.this$0);
            Message message = new Message();
            message.obj = animator;
            message.what = 13;
            this.this$0.handler.sendMessageDelayed(message, 1000);
        }

    }


}
