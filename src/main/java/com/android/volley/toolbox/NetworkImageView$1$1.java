/*
 * Runnable that replays a stored image response: run hands the container back to the listener's
 * onResponse with isImmediate false, so the listener takes its normal display path instead of
 * posting again.
 */
package com.android.volley.toolbox;

final class NetworkImageView$1$1 implements Runnable {
    final NetworkImageView$1 this$1;
    final ImageLoader.ImageContainer val$A888888a;

    NetworkImageView$1$1(NetworkImageView$1 listener, ImageLoader.ImageContainer container) {
        super();
        this.this$1 = listener;
        this.val$A888888a = container;
    }

    @Override
    public final void run() {
        this.this$1.onResponse(this.val$A888888a, false);
    }
}
