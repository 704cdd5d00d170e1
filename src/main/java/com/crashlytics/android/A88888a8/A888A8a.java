/*
 * Declares one accessor returning an A888A8a8, a holder of a sorted set of files.
 */
package com.crashlytics.android.A88888a8;

public interface A888A8a {
    A888A8a8 getCrashlyticsNdkData();
}
