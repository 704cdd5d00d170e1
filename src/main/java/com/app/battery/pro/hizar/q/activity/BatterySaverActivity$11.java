package com.app.battery.pro.hizar.q.activity;

import android.animation.ValueAnimator;

final class BatterySaverActivity$11 implements ValueAnimator.AnimatorUpdateListener {
    final /* synthetic */ BatterySaverActivity activity;

    BatterySaverActivity$11(BatterySaverActivity batterySaverActivity) {
        this.activity = batterySaverActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, as with ValueAnimator.ofInt; any other type
        // throws ClassCastException here.
        int intValue = (Integer) valueAnimator.getAnimatedValue();
        this.activity.energyPercentText.setText(String.valueOf(intValue));
    }
}
