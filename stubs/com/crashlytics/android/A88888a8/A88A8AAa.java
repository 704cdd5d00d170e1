// Stand-in for Crashlytics (Fabric) SDK internals: plain, only the members com/crashlytics calls.
package com.crashlytics.android.A88888a8;

import java.io.InputStream;

public interface A88A8AAa {
    String getKeyStorePassword();

    InputStream getKeyStoreStream();

    String[] getPins();
}
