/*
 * Plugin layout with a clickable text view and a painted background. While the layout is attached,
 * a click parses the stored URL string into a Uri and posts it as a qx event on the video view's
 * bus. It then asks d.a for a c handler, built from the context, the hh value, the other stored
 * string and an empty map, and runs the handler if one comes back. Detaching removes the click
 * listener.
 */
package com.facebook.ads.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

public class se extends qv {
    private hh A88888a8;
    private TextView A88888Aa;
    private String A88888a;
    private Paint A88888aA;
    private RectF A88888aa;
    private String A888888a;

    @Override
    public void a() {
        super.a();
        this.A88888Aa.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A click that arrives without an attached view does nothing.
                if (se.this.getVideoView() != null) {
                    Uri uri = Uri.parse(se.this.A888888a);
                    se.this.getVideoView().getEventBus().a(new qx(uri));
                    c clickHandler = d.a(se.this.getContext(), se.this.A88888a8, se.this.A88888a, uri, new HashMap());
                    if (clickHandler != null) {
                        clickHandler.a();
                    }
                }
            }
        });
    }

    @Override
    public void b() {
        this.A88888Aa.setOnClickListener(null);
        super.b();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Resizes the rectangle to the current bounds on every draw; with zero corner radii it
        // fills a plain rectangle behind the children drawn by super.
        this.A88888aa.set(0.0f, 0.0f, getWidth(), getHeight());
        canvas.drawRoundRect(this.A88888aa, 0.0f, 0.0f, this.A88888aA);
        super.onDraw(canvas);
    }

    protected se() {
        super(null);
    }
}
