/*
 * Base layout for plugins attached to a video view. Attaching stores the view and then calls the
 * a() hook. Detaching calls the b() hook first and then clears the view, so getVideoView() still
 * returns the view inside both hooks.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class qv extends RelativeLayout implements qu {
    private qo A888888a;

    public qv(Context context) {
        super(context);
    }

    public qv(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);

        // Only this constructor sets layout params, and -1 makes it match its parent's width and
        // height.
        setLayoutParams(new LayoutParams(-1, -1));
    }

    @Override
    public void a(qo newView) {
        A888888a = newView;
        a();
    }

    // Called once a video view has been attached.
    public void a() {
    }

    // Called before the video view is detached.
    public void b() {
    }

    @Override
    public void b(qo videoView) {
        b();
        A888888a = null;
    }

    protected qo getVideoView() {
        return A888888a;
    }
}
