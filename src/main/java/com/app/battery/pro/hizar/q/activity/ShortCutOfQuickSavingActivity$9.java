/*
 * Update listener that applies one Float animator value to this$0.resultLayout as X scale, Y scale
 * and alpha, so the layout grows and fades in together.
 */
package com.app.battery.pro.hizar.q.activity;

import android.animation.ValueAnimator;

final class ShortCutOfQuickSavingActivity$9 implements ValueAnimator.AnimatorUpdateListener {


    final ShortCutOfQuickSavingActivity this$0;

    ShortCutOfQuickSavingActivity$9(ShortCutOfQuickSavingActivity shortCutOfQuickSavingActivity) {
        super();
        this.this$0 = shortCutOfQuickSavingActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be a Float. At 0.5 the layout is drawn at half size and half
        // opacity.
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        this.this$0.resultLayout.setScaleX(floatValue);
        this.this$0.resultLayout.setScaleY(floatValue);
        this.this$0.resultLayout.setAlpha(floatValue);
    }
}
