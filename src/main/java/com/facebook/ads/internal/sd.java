/*
 * Overlay plugin: a layout that matches its parent and holds one ImageView painted with a
 * top-to-bottom gradient from transparent to the second ARGB color. The image either fills the
 * layout or takes half its height at the top or bottom, as the position enum chooses. On attach
 * the overlay moves itself in front of its sibling views and then runs the base hook.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class sd extends qv {
    private final a A88888Aa;
    private final ImageView A888888a;

    public enum a {
        FILL,
        TOP_HALF,
        BOTTOM_HALF
    }

    public ImageView getGradientBackgroundView() {
        return this.A888888a;
    }

    public sd(Context context, a gradientPosition) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.A88888Aa = gradientPosition;
        this.A888888a = new ImageView(context);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, -1728053248});
        drawable.setCornerRadius(0.0f);
        lg.a(this.A888888a, drawable);
        // Height -1 fills the layout for FILL; otherwise -2 wraps content until onLayout sets half
        // the height.
        addView(this.A888888a, new RelativeLayout.LayoutParams(-1, this.A88888Aa == a.FILL ? -1 : -2));
    }

    @Override
    public void a() {
        ViewParent parent = getParent();
        // The hook can run before the layout has a parent; the cast assumes any parent is a
        // ViewGroup.
        if (parent != null) {
            ((ViewGroup) parent).bringChildToFront(this);
        }
        super.a();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Unless filling, the gradient takes half the height, pinned to the top or the bottom.
        if (changed && this.A88888Aa != a.FILL) {
            LayoutParams backgroundParams = (LayoutParams) this.A888888a.getLayoutParams();
            // Example: bounds from top 100 to bottom 501 give a 200-pixel gradient, because
            // integer division rounds down.
            backgroundParams.height = (bottom - top) / 2;
            // In RelativeLayout, rule 10 is ALIGN_PARENT_TOP and rule 12 is ALIGN_PARENT_BOTTOM;
            // the position is fixed per instance, so the same rule is added again.
            backgroundParams.addRule(this.A88888Aa == a.TOP_HALF ? 10 : 12);
            this.A888888a.setLayoutParams(backgroundParams);
        }
    }
}
