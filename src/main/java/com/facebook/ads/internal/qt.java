/*
 * Each internal video start state maps to, and stores, its matching public VideoStartReason value.
 */
package com.facebook.ads.internal;

import com.facebook.ads.VideoStartReason;

public enum qt {
    NOT_STARTED(VideoStartReason.NOT_STARTED),
    USER_STARTED(VideoStartReason.USER_STARTED),
    AUTO_STARTED(VideoStartReason.AUTO_STARTED);

    private final VideoStartReason A888888a;

    qt(VideoStartReason videoStartReason) {
        A888888a = videoStartReason;
    }
}
