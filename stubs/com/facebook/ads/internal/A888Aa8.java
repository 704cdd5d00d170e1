// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import androidx.recyclerview.widget.RecyclerView;

public class A888Aa8 extends RecyclerView.ViewHolder {
    public final A888AAa A8888aA8;

    public A888Aa8(A888AAa view) {
        super(view);
        A8888aA8 = view;
    }
}
