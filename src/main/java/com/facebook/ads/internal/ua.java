package com.facebook.ads.internal;

import android.os.StrictMode;

import java.util.UUID;

import javax.annotation.Nullable;

public class ua {
  public enum a {
    NETWORK,
    NATIVE,
    JAVASCRIPT,
  }

  @Nullable private static String sessionId;

  /**
   * Created on first call and reused afterwards; the earlier thread policy is always restored.
   */
  public static String getSessionId() {
    if (sessionId == null) {
      StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
      try {
        // Generating the UUID may read from disk, so disk reads are briefly allowed.
        sessionId = UUID.randomUUID().toString();
      } finally {
        StrictMode.setThreadPolicy(oldPolicy);
      }
    }

    return sessionId;
  }
}
