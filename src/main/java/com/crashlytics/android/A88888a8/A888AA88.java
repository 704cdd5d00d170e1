/*
 * Adapts an A88A8AAa to the nested pinning-provider interface by forwarding the keystore password,
 * keystore stream and pins straight to the delegate. Only the pin creation time is answered
 * locally, with -1.
 */
package com.crashlytics.android.A88888a8;

import java.io.InputStream;

final class A888AA88 implements A88888a8.A888888a.A888888a.A888888a.A888888a.A88888aA.A88A88Aa {
    /**
     * Source for the password, stream and pin values; each call reads it afresh.
     */
    private final A88A8AAa A888888a;

    public A888AA88(A88A8AAa delegate) {
        this.A888888a = delegate;
    }

    @Override
    public final String getKeyStorePassword() {
        return this.A888888a.getKeyStorePassword();
    }

    @Override
    public final InputStream getKeyStoreStream() {
        return this.A888888a.getKeyStoreStream();
    }

    // No pin creation time is known.
    @Override
    public final long getPinCreationTimeInMillis() {
        return -1L;
    }

    @Override
    public final String[] getPins() {
        return this.A888888a.getPins();
    }
}
