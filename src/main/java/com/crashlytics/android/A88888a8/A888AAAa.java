/*
 * Callback that takes one name/value entry and returns a boolean result for it.
 */
package com.crashlytics.android.A88888a8;

interface A888AAAa {
    boolean invoke(A888AA entry);
}
