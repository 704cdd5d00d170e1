/*
 * Completes or reverts a fade-out started by FadeAnimator, updating that animator's shared fields.
 */
package com.facebook.ads.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FadeOutListener extends AnimatorListenerAdapter {

  final FadeAnimator fadeAnimator;

  FadeOutListener(FadeAnimator fadeAnimator) {
    this.fadeAnimator = fadeAnimator;
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
    // A cancelled fade-out reverts to fully shown, mirroring how FadeInListener reverts to hidden.
    if (fadeAnimator.manageLayout) {
      AdViewUtils.showView(fadeAnimator.view);
    }
    fadeAnimator.view.setAlpha(1f);
    fadeAnimator.state = AnimationController.AnimationState.ANIMATED;
    if (fadeAnimator.animator != null) {
      // Cleared so the view's shared ViewPropertyAnimator keeps no stale listener.
      fadeAnimator.animator.setListener(null);
      fadeAnimator.animator = null;
    }
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    // The layout-managed hide waits until alpha reaches 0, so the view stays visible while it
    // fades.
    if (fadeAnimator.manageLayout) {
      AdViewUtils.hideView(fadeAnimator.view);
    }
    fadeAnimator.state = AnimationController.AnimationState.REVERSE_ANIMATED;
    if (fadeAnimator.animator != null) {
      fadeAnimator.animator.setListener(null);
      fadeAnimator.animator = null;
    }
  }
}
