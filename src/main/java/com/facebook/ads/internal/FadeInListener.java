/*
 * Completes or reverts a fade-in started by FadeAnimator, updating that animator's shared fields.
 */
package com.facebook.ads.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FadeInListener extends AnimatorListenerAdapter {

  final FadeAnimator fadeAnimator;

  FadeInListener(FadeAnimator fadeAnimator) {
    this.fadeAnimator = fadeAnimator;
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
    // A cancelled fade-in falls back to the fully hidden state, not the partial alpha it had
    // reached.
    if (fadeAnimator.manageLayout) {
      AdViewUtils.hideView(fadeAnimator.view);
    }
    fadeAnimator.view.setAlpha(0f);
    fadeAnimator.state = AnimationController.AnimationState.REVERSE_ANIMATED;
    if (fadeAnimator.animator != null) {
      // Detaching the listener from the view's shared ViewPropertyAnimator stops later runs from
      // calling back here.
      fadeAnimator.animator.setListener(null);
      fadeAnimator.animator = null;
    }
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    fadeAnimator.state = AnimationController.AnimationState.ANIMATED;
    if (fadeAnimator.animator != null) {
      fadeAnimator.animator.setListener(null);
      fadeAnimator.animator = null;
    }
  }
}
