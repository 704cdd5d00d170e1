// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import java.io.Serializable;

public class AdAsset implements Serializable {
    private String imageUrl;
    private String videoUrl;

    public String getImageUrl() { return imageUrl; }

    public String getVideoUrl() { return videoUrl; }
}
