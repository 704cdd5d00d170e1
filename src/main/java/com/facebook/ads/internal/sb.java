/*
 * On attach, hands the stored URL to an od built from the video view and the context value from
 * gy.m; detaching does nothing.
 */
package com.facebook.ads.internal;

public class sb implements qu {
    private final String A888888a;

    public sb(String url) {
        this.A888888a = url;
    }

    @Override
    public void a(qo videoView) {
        new od(videoView, 25, 8).a().a(gy.m(videoView.getContext())).a(this.A888888a);
    }

    @Override
    public void b(qo videoView) {

    }
}
