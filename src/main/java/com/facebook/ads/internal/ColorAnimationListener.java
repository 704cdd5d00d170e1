/*
 * Listens to one text-color animation started by TextColorAnimator. It records in that animator's
 * shared state which end was reached, and drops its animator reference once the run finishes or is
 * cancelled.
 */
package com.facebook.ads.internal;

import android.animation.Animator;

final class ColorAnimationListener implements Animator.AnimatorListener {
  final int from;
  final int to;
  final TextColorAnimator textColorAnimator;

  ColorAnimationListener(TextColorAnimator textColorAnimator, int from, int to) {
    this.textColorAnimator = textColorAnimator;
    this.from = from;
    this.to = to;
  }

  @Override
  public final void onAnimationStart(Animator animation) {}

  @Override
  public final void onAnimationEnd(Animator animation) {
    // Runs that started at targetColor count as ANIMATED; runs that started at restColor count as
    // REVERSE_ANIMATED.
    textColorAnimator.state =
        (from == textColorAnimator.targetColor)
            ? AnimationController.AnimationState.ANIMATED
            : AnimationController.AnimationState.REVERSE_ANIMATED;
    if (textColorAnimator.animator != null) {
      textColorAnimator.animator.removeAllListeners();
      textColorAnimator.animator = null;
    }
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
    // Revert to the starting color without animating
    textColorAnimator.animateTextColor(to, from, false);
    // Clearing the listeners keeps the end callback that follows a cancel from overwriting the
    // reverted state.
    if (textColorAnimator.animator != null) {
      textColorAnimator.animator.removeAllListeners();
      textColorAnimator.animator = null;
    }
  }

  @Override
  public final void onAnimationRepeat(Animator animation) {}
}
