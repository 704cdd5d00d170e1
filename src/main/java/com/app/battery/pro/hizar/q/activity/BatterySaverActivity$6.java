package com.app.battery.pro.hizar.q.activity;

import android.animation.ValueAnimator;
import android.widget.TextView;

final class BatterySaverActivity$6 implements ValueAnimator.AnimatorUpdateListener {
    final /* synthetic */ BatterySaverActivity activity;
    final /* synthetic */ TextView textView;

    BatterySaverActivity$6(BatterySaverActivity batterySaverActivity, TextView textView) {
        this.activity = batterySaverActivity;
        this.textView = textView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // A null textView makes each update a no-op instead of throwing.
        if (this.textView != null) {
            // The animator must yield Integer values; the concatenation turns them into text.
            this.textView.setText("" + ((Integer) valueAnimator.getAnimatedValue()).intValue());
        }
    }
}
