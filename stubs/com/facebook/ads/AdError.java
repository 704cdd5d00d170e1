// Stand-in for Facebook Audience Network SDK (public API): plain, no network.
package com.facebook.ads;

public class AdError {
    public static final AdError CACHE_ERROR = new AdError(1, "Cache error");
    public static final AdError SHOW_CALLED_BEFORE_LOAD_ERROR = new AdError(2, "show() called before the ad loaded");
    public static final AdError NO_FILL = new AdError(3, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static AdError internalError(int errorCode) { return new AdError(errorCode, "Internal error " + errorCode); }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }
}
