/*
 * Image listener for a NetworkImageView. An error shows the error resource if one is set. A
 * response delivered immediately is posted back to the view and handled on a later pass. Otherwise
 * the bitmap is shown, or the default resource when the bitmap is still null.
 */
package com.android.volley.toolbox;

import com.android.volley.VolleyError;

final class NetworkImageView$1 implements ImageLoader.ImageListener {
    final boolean val$A888888a;
    final NetworkImageView this$0;

    NetworkImageView$1(NetworkImageView networkImageView) {
        super();
        this.this$0 = networkImageView;
        // Always true, so every immediate response is deferred through post.
        this.val$A888888a = true;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (this.this$0.mErrorImageId != 0) {
            this.this$0.setImageResource(this.this$0.mErrorImageId);
        }
    }

    @Override
    public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if ((isImmediate) && (this.val$A888888a)) {
            // The posted runnable calls back with isImmediate false, so this branch runs at most
            // once per response.
            this.this$0.post(new NetworkImageView$1$1(this, response));
            return;
        }
        if (response.getBitmap() != null) {
            this.this$0.setImageBitmap(response.getBitmap());
            return;
        }
        // Zero means no default image was set, and the view is left as it is.
        if (this.this$0.mDefaultImageId != 0) {
            this.this$0.setImageResource(this.this$0.mDefaultImageId);
        }
    }
}
