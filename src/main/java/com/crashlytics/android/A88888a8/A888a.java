/*
 * Looks up a Unity version string in the application metadata of a named package, through the
 * package manager of the given Context. Each call repeats the lookup, and no result is cached.
 */
package com.crashlytics.android.A88888a8;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

final class A888a implements A88Aa {
    private final Context A888888a;
    private final String A88888Aa;

    public A888a(Context context, String packageName) {
        this.A888888a = context;
        this.A88888Aa = packageName;
    }

    @Override
    public final String getUnityVersion() {
        PackageManager packageManager = this.A888888a.getPackageManager();
        String str = null;
        try {
            // 128 = PackageManager.GET_META_DATA
            Bundle bundle = packageManager.getApplicationInfo(this.A88888Aa, 128).metaData;
            if (bundle != null) {
                str = bundle.getString("io.fabric.unity.crashlytics.version");
            }
        } catch (Exception e) {
        }
        // Still null if the package is missing, it has no metadata bundle, or the key is absent,
        // since every exception is caught and ignored.
        return str;
    }
}
