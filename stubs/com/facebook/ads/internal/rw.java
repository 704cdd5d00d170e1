// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public enum rw {
    REWARDED_VIDEO_AD_CLICK, REWARDED_VIDEO_END_ACTIVITY, REWARD_SERVER_FAILED, REWARD_SERVER_SUCCESS;

    public String a() { return name(); }
}
