// Stand-in for Crashlytics (Fabric) SDK internals: plain, only the members com/crashlytics calls.
package com.crashlytics.android.A88888a8;

public class A88AAAa {
}
