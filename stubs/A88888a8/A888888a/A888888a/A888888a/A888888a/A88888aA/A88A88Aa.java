// Stand-in for Crashlytics (Fabric) SDK internals: plain, only the members com/crashlytics calls.
package A88888a8.A888888a.A888888a.A888888a.A888888a.A88888aA;

import java.io.InputStream;

public interface A88A88Aa {
    String getKeyStorePassword();

    InputStream getKeyStoreStream();

    long getPinCreationTimeInMillis();

    String[] getPins();
}
