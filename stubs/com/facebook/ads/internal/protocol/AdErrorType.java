// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal.protocol;

public enum AdErrorType {
    UNKNOWN_ERROR(0, "Unknown error"),
    CACHE_FAILURE_ERROR(1, "Failed to cache the ad's media"),
    BROKEN_MEDIA_ERROR(2, "The ad's media could not be loaded");

    private final int code;
    private final String defaultErrorMessage;

    AdErrorType(int code, String defaultErrorMessage) {
        this.code = code;
        this.defaultErrorMessage = defaultErrorMessage;
    }

    public static AdErrorType adErrorTypeFromCode(int code) {
        for (AdErrorType type : values()) {
            if (type.code == code) return type;
        }
        return UNKNOWN_ERROR;
    }

    public String getDefaultErrorMessage() { return defaultErrorMessage; }
}
