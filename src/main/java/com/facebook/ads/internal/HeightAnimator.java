/*
 * Shows or hides a view by animating its layout height between hiddenHeight and shownHeight with a
 * ValueAnimator. animate() routes to show() or hide(), and each animated run replaces any running
 * animator. The listener of each run settles the final state on end, or on cancel snaps to the
 * opposite end through the non-animated path. The state field starts at REVERSE_ANIMATED, the
 * hidden state. The view must already have LayoutParams, since every height change edits them in
 * place.
 */
package com.facebook.ads.internal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class HeightAnimator implements AnimationController {

  private final int duration;
  private final int shownHeight;
  private final int hiddenHeight;

  AnimationState state = AnimationState.REVERSE_ANIMATED;
  ValueAnimator animator;
  final View view;

  public HeightAnimator(View view, int duration, int shownHeight, int hiddenHeight) {
    this.view = view;
    this.duration = duration;
    this.shownHeight = shownHeight;
    this.hiddenHeight = hiddenHeight;
  }

  /**
   * Frames emit ints between start and end. For 0 to 300, each frame writes a height in that range
   * and reapplies the params so the view relayouts.
   */
  private ValueAnimator createHeightAnimator(int start, int end, final View view) {
    ValueAnimator animator = ValueAnimator.ofInt(start, end);
    animator.setDuration(duration);
    animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            final int val = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = val;
            view.setLayoutParams(layoutParams);
          }
        });

    return animator;
  }

  void show(boolean animated) {
    // Called before animating so the view is visible while it grows; the non-animated branch
    // relies on it too.
    AdViewUtils.showView(view);
    if (animated) {
      // Listeners are removed before cancelling so the old run's cancel handler cannot snap the
      // view to the other end.
      if (animator != null) {
        animator.removeAllListeners();
        animator.cancel();
      }
      state = AnimationState.ANIMATING;
      // The run always starts at hiddenHeight, even if an interrupted hide left the view partway.
      animator = createHeightAnimator(hiddenHeight, shownHeight, view);
      animator.addListener(
          new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
              animator = null;
              state = AnimationState.ANIMATED;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
              // A cancelled show snaps to hiddenHeight, hides the view and records
              // REVERSE_ANIMATED.
              hide(false);
              // Removing listeners here stops the following onAnimationEnd from marking the
              // collapsed view as shown.
              if (animator != null) {
                animator.removeAllListeners();
                animator = null;
              }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
          });
      animator.start();
    } else {
      final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      layoutParams.height = shownHeight;
      view.setLayoutParams(layoutParams);
      state = AnimationState.ANIMATED;
    }
  }

  void hide(boolean animated) {
    if (animated) {
      if (animator != null) {
        animator.removeAllListeners();
        animator.cancel();
      }
      state = AnimationState.REVERSE_ANIMATING;
      animator = createHeightAnimator(shownHeight, hiddenHeight, view);
      animator.addListener(
          new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
              state = AnimationState.REVERSE_ANIMATED;
              // The view is hidden only after the height reaches hiddenHeight.
              AdViewUtils.hideView(view);
              if (animator != null) {
                animator.removeAllListeners();
                animator = null;
              }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
              // A cancelled hide snaps back to shownHeight and ANIMATED.
              show(false);
              if (animator != null) {
                animator.removeAllListeners();
                animator = null;
              }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
          });
      animator.start();
    } else {
      final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      layoutParams.height = hiddenHeight;
      view.setLayoutParams(layoutParams);
      AdViewUtils.hideView(view);
      state = AnimationState.REVERSE_ANIMATED;
    }
  }

  @Override
  public void cancel() {
    // Cancelling lets the current run's listener snap the view back to the state it started from.
    if (animator != null) {
      animator.cancel();
    }
  }

  @Override
  public void animate(boolean animated, boolean hidden) {
    if (hidden) {
      hide(animated);
    } else {
      show(animated);
    }
  }

  @Override
  public final AnimationState getState() {
    return state;
  }
}
