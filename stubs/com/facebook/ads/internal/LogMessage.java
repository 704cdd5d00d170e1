// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public class LogMessage {
    public final String message;

    public LogMessage(String message) { this.message = message; }
}
