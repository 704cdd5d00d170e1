/*
 * Immutable pairing of a name string with an A88AAAa value, both fixed at construction.
 */
package com.crashlytics.android.A88888a8;

final class A888AA {
    public final String A888888a;
    public final A88AAAa A88888Aa;

    public A888AA(String name, A88AAAa value) {
        this.A888888a = name;
        this.A88888Aa = value;
    }
}
