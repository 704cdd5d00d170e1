/*
 * Computes each frame of a point's flight from its HeartParams rather than from the animator's
 * start and end values.
 */
package com.app.battery.pro.hizar.q.view;

import android.animation.TypeEvaluator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

final class HeartEvaluator implements TypeEvaluator<CleanAnimationView.HeartFrame> {
    final CleanAnimationView animationView;
    final View heartView;
    final CleanAnimationView.HeartParams params;

    HeartEvaluator(CleanAnimationView view, View heartView, CleanAnimationView.HeartParams params) {
        this.animationView = view;
        this.heartView = heartView;
        this.params = params;
    }

    @Override
    public final CleanAnimationView.HeartFrame evaluate(float fraction, CleanAnimationView.HeartFrame startValue, CleanAnimationView.HeartFrame endValue) {
        // A new frame is built on every call, tied to the point view's current parent layout.
        CleanAnimationView.HeartFrame heartFrame = this.animationView.new HeartFrame((RelativeLayout) this.heartView.getParent());

        // This inverts an accelerate curve, which squares the fraction. At fraction 0 the value is
        // 1, giving the orbit spot, scale 1 and alpha 1. At 0.5 it is 0.75, giving 75% of the way
        // out, scale 0.85 and alpha 0.75. At 1 it is 0, giving the centre, scale 0.4 and alpha 0.
        float interpolation = 1.0f - new AccelerateInterpolator().getInterpolation(fraction);
        heartFrame.translationX = (this.params.startX + ((this.params.endX - this.params.startX) * interpolation));
        heartFrame.translationY = ((this.params.startY + ((this.params.endY - this.params.startY) * interpolation)));
        heartFrame.scale = (this.params.scaleStart + ((this.params.scaleEnd - this.params.scaleStart) * interpolation));
        heartFrame.alpha = interpolation;
        return heartFrame;
    }
}
