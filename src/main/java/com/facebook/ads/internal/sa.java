/*
 * Plugin layout that subscribes its rk subscriber to the video view's event bus in the attach hook
 * and removes it in the detach hook. setCountdownTextColor sets the color of its text view.
 */
package com.facebook.ads.internal;

import android.widget.TextView;

public class sa extends qv {
    private TextView A888888a;
    private gr<rk> A88888Aa;

    @Override
    public void a() {
        super.a();
        if (getVideoView() != null) {
            qo videoView = getVideoView();
            gr eventSubscriber = this.A88888Aa;
            videoView.getEventBus().a(eventSubscriber);
        }
    }

    @Override
    public void b() {
        if (getVideoView() != null) {
            qo videoView = getVideoView();
            gr eventSubscriber = this.A88888Aa;
            videoView.getEventBus().b(eventSubscriber);
        }
        // Unsubscribes before super.b(), while the base class still holds the view; the view is
        // cleared only after this hook returns.
        super.b();
    }

    public void setCountdownTextColor(int i) {
        this.A888888a.setTextColor(i);
    }

    protected sa() {
        super(null);
    }
}
