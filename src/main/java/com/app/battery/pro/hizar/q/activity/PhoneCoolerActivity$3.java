/*
 * Animator update listener that writes each animated Integer value into a TextView as decimal
 * text, so an animated value of 37 shows as "37".
 */
package com.app.battery.pro.hizar.q.activity;

import android.animation.ValueAnimator;
import android.widget.TextView;

final class PhoneCoolerActivity$3
        implements android.animation.ValueAnimator.AnimatorUpdateListener {
    final PhoneCoolerActivity activity;
    final TextView view;

    PhoneCoolerActivity$3(PhoneCoolerActivity activity, TextView textview) {
        this.activity = activity;
        view = textview;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        // A null view is allowed, and updates are then dropped. The cast needs an animator that
        // yields Integer values, or it throws ClassCastException.
        if (view != null)
            view.setText((new StringBuilder()).append(((Integer) valueanimator.getAnimatedValue()).intValue()).toString());
    }
}
