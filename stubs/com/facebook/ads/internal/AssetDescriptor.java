// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public class AssetDescriptor {
    private final PrecacheType precacheType;
    private final String imageUrl;
    private final long precacheTimeoutMs;
    private String url;

    public AssetDescriptor(PrecacheType precacheType, String url, String imageUrl, long precacheTimeoutMs) {
        this.precacheType = precacheType;
        this.url = url;
        this.imageUrl = imageUrl;
        this.precacheTimeoutMs = precacheTimeoutMs;
    }

    public PrecacheType getPrecacheType() { return precacheType; }

    public String getImageUrl() { return imageUrl; }

    public long getPrecacheTimeoutMs() { return precacheTimeoutMs; }

    public AdState getState() { return AdState.UNSPECIFIED; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
