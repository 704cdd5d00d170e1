/*
 * Copies each evaluated HeartFrame onto the point view's translation, uniform scale and alpha.
 */
package com.app.battery.pro.hizar.q.view;

import android.animation.ValueAnimator;
import android.view.View;

final class HeartUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CleanAnimationView animationView;
    final View heartView;

    HeartUpdateListener(CleanAnimationView view, View heartView) {
        this.animationView = view;
        this.heartView = heartView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The cast holds because the animator's only evaluator, HeartEvaluator, returns HeartFrame
        // objects.
        CleanAnimationView.HeartFrame heartFrame = (CleanAnimationView.HeartFrame) animator.getAnimatedValue();
        this.heartView.setTranslationX(heartFrame.translationX);
        this.heartView.setTranslationY(heartFrame.translationY);
        this.heartView.setScaleX(heartFrame.scale);
        this.heartView.setScaleY(heartFrame.scale);
        this.heartView.setAlpha(heartFrame.alpha);
        // The container is invalidated as well, so it redraws each frame along with the moving
        // point.
        animationView.invalidate();
    }
}
