// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;

public class br {
    public br(Context context, bl config) { }

    public void a(o listener) { }

    public void b(String adm) { }

    public void e() { }
}
