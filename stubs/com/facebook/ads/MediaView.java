// Stand-in for Facebook Audience Network SDK (public API): plain, no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context) { super(context); }

    // No media is loaded, so its size is unknown (0).
    public int getMediaWidth() { return 0; }

    public int getMediaHeight() { return 0; }
}
