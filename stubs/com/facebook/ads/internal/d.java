// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class d {
    // No click handler in the stand-in.
    public static c a(Context context, hh sender, String placementId, Uri uri, Map extras) { return null; }
}
