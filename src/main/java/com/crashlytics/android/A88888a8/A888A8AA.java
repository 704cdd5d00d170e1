/*
 * Declares a single no-argument callback, named for a crash detected in the previous run.
 */
package com.crashlytics.android.A88888a8;

public interface A888A8AA {
    void crashlyticsDidDetectCrashDuringPreviousExecution();
}
