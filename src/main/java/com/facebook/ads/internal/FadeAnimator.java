/*
 * Fades a view between alpha 0 and 1 through its ViewPropertyAnimator. FadeInListener and
 * FadeOutListener write the package-visible state and animator fields when a run ends or is
 * cancelled. With manageLayout set, AdViewUtils shows the view before a fade-in and hides it after
 * a fade-out.
 */
package com.facebook.ads.internal;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class FadeAnimator implements AnimationController {

  private final int duration;
  final boolean manageLayout;

  AnimationState state = AnimationState.REVERSE_ANIMATED;
  ViewPropertyAnimator animator;
  final View view;

  public FadeAnimator(View view, int duration, boolean manageLayout) {
    this.duration = duration;
    this.view = view;
    this.manageLayout = manageLayout;
  }

  @Override
  public void cancel() {
    // Clears any legacy view Animation, then cancels the property animator so the active listener
    // reverts the view to where the fade began.
    view.clearAnimation();
    if (animator != null) {
      animator.cancel();
    }
  }

  @Override
  public void animate(boolean animated, boolean hidden) {
    if (hidden) {
      state = AnimationState.REVERSE_ANIMATING;
      if (animated) {
        animator =
            view.animate().alpha(0f).setDuration(duration).setListener(new FadeOutListener(this));
      } else {
        view.setAlpha(0f);
        if (manageLayout) {
          AdViewUtils.hideView(view);
        }
        state = AnimationState.REVERSE_ANIMATED;
      }
    } else {
      state = AnimationState.ANIMATING;
      if (manageLayout) {
        AdViewUtils.showView(view);
      }
      if (animated) {
        animator =
            view.animate().alpha(1f).setDuration(duration).setListener(new FadeInListener(this));
      } else {
        view.setAlpha(1f);
        state = AnimationState.ANIMATED;
      }
    }
  }

  @Override
  public final AnimationState getState() {
    return state;
  }
}
