// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class kx {
    public static final Executor b = AsyncTask.THREAD_POOL_EXECUTOR;
}
