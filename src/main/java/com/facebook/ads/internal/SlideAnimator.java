/*
 * Slides a view vertically by animating translationY between hiddenOffset and shownOffset, with
 * the same control flow as HeightAnimator. animate() picks show() or hide(), and each animated run
 * replaces the running ValueAnimator. The run's listener settles the state on end, or snaps to the
 * opposite end on cancel. The constructor takes hiddenOffset before shownOffset, the reverse of
 * HeightAnimator's order. Layout size stays unchanged; only the drawn position moves.
 */
package com.facebook.ads.internal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public class SlideAnimator implements AnimationController {

  private final int duration;
  private final int shownOffset;
  private final int hiddenOffset;

  AnimationState state = AnimationState.REVERSE_ANIMATED;
  ValueAnimator animator;
  final View view;

  public SlideAnimator(View view, int duration, int hiddenOffset, int shownOffset) {
    this.view = view;
    this.duration = duration;
    this.hiddenOffset = hiddenOffset;
    this.shownOffset = shownOffset;
  }

  /**
   * Frames emit ints from startY to endY. With hiddenOffset 200 and shownOffset 0, show() moves
   * the view from 200 pixels below its layout position up to it.
   */
  private ValueAnimator createAnimator(final View view, int startY, int endY) {
    ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
    animator.setDuration(duration);
    animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            final int val = (int) animation.getAnimatedValue();
            view.setTranslationY(val);
          }
        });

    return animator;
  }

  void show(boolean animated) {
    // Made visible first so the slide-in can be seen; the non-animated path needs it as well.
    AdViewUtils.showView(view);
    if (animated) {
      // Removing listeners first keeps the replaced run's cancel handler from snapping to the
      // other offset.
      if (animator != null) {
        animator.removeAllListeners();
        animator.cancel();
      }
      state = AnimationState.ANIMATING;
      animator = createAnimator(view, hiddenOffset, shownOffset);
      animator.addListener(
          new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
              // Dropping the reference marks that no slide is running, so cancel() does nothing
              // afterwards.
              animator = null;
              state = AnimationState.ANIMATED;
              if (animator != null) {
                animator.removeAllListeners();
                animator = null;
              }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
              // A cancelled slide-in jumps to hiddenOffset and hides the view.
              hide(false);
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
      view.setTranslationY(shownOffset);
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
      animator = createAnimator(view, shownOffset, hiddenOffset);
      animator.addListener(
          new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
              state = AnimationState.REVERSE_ANIMATED;
              // The view is hidden only once it has reached hiddenOffset.
              AdViewUtils.hideView(view);
              if (animator != null) {
                animator.removeAllListeners();
                animator = null;
              }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
              // A cancelled slide-out jumps back to shownOffset and ANIMATED.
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
      view.setTranslationY(hiddenOffset);
      AdViewUtils.hideView(view);
      state = AnimationState.REVERSE_ANIMATED;
    }
  }

  @Override
  public void cancel() {
    // Triggers the running listener's cancel handler, which reverts to the state the slide began
    // from.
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
