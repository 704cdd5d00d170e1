/*
 * LinearLayout that returns itself as its view and exposes a list of views for interaction; its
 * only constructor passes a null Context to the superclass.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class qk extends LinearLayout {

    /**
     * Icon sizes and margins, each a base value multiplied by lg.b and truncated to int.
     */
    private static final int largeIconSize = (int) (42 * lg.b);
    private static final int mediumIconSize = (int) (48 * lg.b);
    private static final int extraLargeIconSize = (int) (54 * lg.b);

    private static final int tinyMargin = (int) (4 * lg.b);
    private static final int smallMargin = (int) (8 * lg.b);

    private ArrayList<View> viewsForInteraction;

    public View getView() {
        return this;
    }

    public ArrayList<View> getViewsForInteraction() {
        return viewsForInteraction;
    }

    protected qk() {
        super((Context) null);
    }
}
