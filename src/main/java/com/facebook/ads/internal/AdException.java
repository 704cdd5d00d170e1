/*
 * Checked exception that carries an AdErrorType next to its message. AdError2.fromException reads
 * both values back to build an error object.
 */
package com.facebook.ads.internal;

import com.facebook.ads.internal.protocol.AdErrorType;

public class AdException extends Exception {

    private final AdErrorType errorType;
    private final String errorMessage;

    public AdException(AdErrorType aType, String aErrorMessage) {
        // Delegates with a null cause, so no underlying throwable is chained.
        this(aType, aErrorMessage, null);
    }

    public AdException(AdErrorType aType, String aErrorMessage, Throwable exception) {
        // The message also goes to Exception, so getMessage() and getErrorMessage() return the
        // same string.
        super(aErrorMessage, exception);
        errorType = aType;
        errorMessage = aErrorMessage;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
