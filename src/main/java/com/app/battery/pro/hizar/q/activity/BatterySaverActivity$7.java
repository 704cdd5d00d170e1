package com.app.battery.pro.hizar.q.activity;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

final class BatterySaverActivity$7 implements ValueAnimator.AnimatorUpdateListener {
    final /* synthetic */ BatterySaverActivity activity;

    BatterySaverActivity$7(BatterySaverActivity batterySaverActivity) {
        this.activity = batterySaverActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // appGrid's parent must be a LinearLayout, or this cast throws. Only the top margin
        // follows the animated value.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.activity.appGrid.getLayoutParams();
        layoutParams.setMargins(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
        // The params are set back on the view so the changed margin is applied.
        this.activity.appGrid.setLayoutParams(layoutParams);
    }
}
