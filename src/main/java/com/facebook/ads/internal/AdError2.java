package com.facebook.ads.internal;

import android.text.TextUtils;

import com.facebook.ads.internal.protocol.AdErrorType;

/**
 * Represent an error that occurred during ad loading.
 * To get more information about this error use {@link AdError2#getErrorMessage()}.
 */
public class AdError2 {

    private final AdErrorType errorType;

    private final String errorMessage;

    /**
     * Constructs an {@link AdError2}.
     *
     * @param errorCode    the integer error code.
     * @param errorMessage the String error message.
     */
    public AdError2(int errorCode, String errorMessage) {
        // Maps the numeric code through AdErrorType before the same message fallback applies.
        this(AdErrorType.adErrorTypeFromCode(errorCode), errorMessage);
    }

    /**
     * A null or empty message falls back to the error type's default message.
     */
    public AdError2(AdErrorType errorType, String errorMessage) {
        errorMessage = TextUtils.isEmpty(errorMessage)
                ? errorType.getDefaultErrorMessage()
                : errorMessage;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    /**
     * Copies the exception's type and message, so an empty message also gets the default.
     */
    public static AdError2 fromException(AdException e) {
        return new AdError2(e.getErrorType(), e.getErrorMessage());
    }

    public static AdError2 create(AdErrorType errorType, String errorMessage) {
        return new AdError2(errorType, errorMessage);
    }

    public AdErrorType getErrorType() {
        return this.errorType;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}
