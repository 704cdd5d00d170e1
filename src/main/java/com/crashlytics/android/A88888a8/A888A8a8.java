/*
 * Mutable holder for a set of files kept sorted by File's natural pathname ordering.
 */
package com.crashlytics.android.A88888a8;

import java.io.File;
import java.util.TreeSet;

public final class A888A8a8 {
    public TreeSet<File> A888888a;
}
