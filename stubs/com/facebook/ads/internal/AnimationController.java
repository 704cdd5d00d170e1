// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public interface AnimationController {
    enum AnimationState { ANIMATED, ANIMATING, REVERSE_ANIMATED, REVERSE_ANIMATING }

    void cancel();

    void animate(boolean animated, boolean hidden);

    AnimationState getState();
}
