/*
 * Runnable whose only step is calling access$1200 on the activity passed to its constructor.
 */
package com.app.battery.pro.hizar.q.activity;

final class ShortCutOfQuickSavingActivity$6 implements Runnable {


    final ShortCutOfQuickSavingActivity this$0;

    ShortCutOfQuickSavingActivity$6(ShortCutOfQuickSavingActivity shortCutOfQuickSavingActivity) {
        super();
        this.this$0 = shortCutOfQuickSavingActivity;
    }

    @Override
    public final void run() {
        ShortCutOfQuickSavingActivity.access$1200(this.this$0);
    }
}
