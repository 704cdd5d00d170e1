/*
 * Animates a TextView's text color between restColor and targetColor. ColorAnimationListener
 * writes the shared state and animator fields when a run ends or is cancelled. Showing (hidden
 * false) goes from targetColor to restColor and ends ANIMATED; hiding goes the other way and ends
 * REVERSE_ANIMATED.
 */
package com.facebook.ads.internal;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

public class TextColorAnimator implements AnimationController {
  /**
   * Typed as View but cast to TextView on every color change, so any other view type throws
   * ClassCastException.
   */
  private final View textView;
  private final int duration;

  final int targetColor;
  private final int restColor;
  AnimationState state = AnimationState.REVERSE_ANIMATED;
  ValueAnimator animator;

  public TextColorAnimator(View nextButton, int duration, int targetColor, int restColor) {
    this.duration = duration;
    this.textView = nextButton;
    this.targetColor = targetColor;
    this.restColor = restColor;
  }

  final void animateTextColor(int inColor, int outColor, boolean animated) {
    if (animated) {
      state =
          (inColor == targetColor)
              ? AnimationState.ANIMATING
              : AnimationState.REVERSE_ANIMATING;
      // The textColor property resolves to setTextColor(int). ArgbEvaluator blends each color
      // channel separately, whereas plain int interpolation would mix the packed bits into
      // unrelated colors.
      animator = ObjectAnimator.ofInt((TextView) textView, "textColor", inColor, outColor);
      animator.setEvaluator(new ArgbEvaluator());
      animator.setDuration(duration);
      animator.addListener(new ColorAnimationListener(this, inColor, outColor));
      animator.start();
    } else {
      ((TextView) textView).setTextColor(outColor);
      state = (outColor == restColor) ? AnimationState.ANIMATED : AnimationState.REVERSE_ANIMATED;
    }
  }

  @Override
  public void cancel() {
    if (animator != null) {
      animator.cancel();
    }
  }

  @Override
  public void animate(boolean animated, boolean hidden) {
    final int inColor = hidden ? restColor : targetColor;
    final int outColor = hidden ? targetColor : restColor;
    animateTextColor(inColor, outColor, animated);
  }

  @Override
  public final AnimationState getState() {
    return state;
  }
}
