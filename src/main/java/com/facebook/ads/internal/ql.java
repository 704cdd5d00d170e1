/*
 * Card layout that stacks a header, an optional title, media, body and optional social text from
 * the top, and pins a footer to the bottom. onMeasure picks what is visible from the available
 * height, sizes the media by its aspect ratio, and gives the leftover height to the text views as
 * extra lines. onLayout then places children from those measured heights, so it depends on
 * onMeasure having run first.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;

import java.util.ArrayList;

public class ql extends FrameLayout {

    private static final int tinySpacing = (int) (lg.b * 6);
    private static final int smallSpacing = (int) (lg.b * 8);
    private static final int horizontalPadding = (int) (lg.b * 12);
    /**
     * Height thresholds used in onMeasure: above largeLayoutThreshold everything shows; above
     * mediumLayoutThreshold but not above large, the title is hidden; above mediaHideThreshold but
     * not above medium, the title and social text are hidden; at or below mediaHideThreshold, the
     * media is hidden as well.
     */
    private static final int largeLayoutThreshold = (int) (lg.b * 350);
    private static final int mediumLayoutThreshold = (int) (lg.b * 250);
    private static final int mediaHideThreshold = (int) (lg.b * 175);

    private ArrayList<View> viewsForInteraction;
    private qn headerLayout;
    private TextView titleTextView;
    private MediaView mediaView;
    private TextView bodyTextView;
    private TextView socialTextView;
    private TextView footerView;

    public View getView() {
        return this;
    }

    public ArrayList<View> getViewsForInteraction() {
        return viewsForInteraction;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentL = l;
        int currentT = t;
        int currentR = r;
        int currentB = b;

        // The header spans the full width at the top; headerLayout and mediaView are used without
        // null checks.
        headerLayout.layout(currentL, currentT, currentR, currentT + headerLayout.getMeasuredHeight());
        currentT += headerLayout.getMeasuredHeight();

        if (titleTextView != null && titleTextView.getVisibility() == VISIBLE) {
            titleTextView.layout(currentL, currentT, currentR, currentT + titleTextView.getMeasuredHeight());
            currentT += titleTextView.getMeasuredHeight();
        }

        mediaView.layout(currentL, currentT, currentR, currentT + mediaView.getMeasuredHeight());
        currentT += mediaView.getMeasuredHeight();

        if (bodyTextView != null) {
            bodyTextView.layout(currentL, currentT, currentR, currentT + bodyTextView.getMeasuredHeight());
            currentT += bodyTextView.getMeasuredHeight();
        }

        // Social text is the last stacked item, so the running top is not advanced after it.
        if (socialTextView != null && socialTextView.getVisibility() == VISIBLE) {
            socialTextView.layout(currentL, currentT, currentR, currentT + socialTextView.getMeasuredHeight());
        }

        // The footer ignores the running top: it is anchored to the bottom edge and inset by
        // horizontalPadding on the left, right and bottom.
        if (footerView != null) {
            footerView.layout(
                    currentL + horizontalPadding,
                    currentB - footerView.getMeasuredHeight() - horizontalPadding,
                    currentR - horizontalPadding,
                    currentB - horizontalPadding
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Visibility is set before super.onMeasure, so children made GONE here are left out of
        // that measure pass.
        lg.b(mediaView, height > mediaHideThreshold ? VISIBLE : GONE);
        lg.b(titleTextView, height > largeLayoutThreshold ? VISIBLE : GONE);
        lg.b(socialTextView, height > mediumLayoutThreshold ? VISIBLE : GONE);
        // Each pass resets the text views to one line, so extra lines granted in an earlier pass
        // do not affect the base measurement.
        if (titleTextView != null) {
            titleTextView.setLines(1);
        }
        if (bodyTextView != null) {
            bodyTextView.setLines(1);
        }
        if (socialTextView != null) {
            socialTextView.setLines(1);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int headerHeight = titleTextView != null && titleTextView.getVisibility() == VISIBLE ? titleTextView.getMeasuredHeight() : 0;
        int bodyHeight = bodyTextView != null && bodyTextView.getVisibility() == VISIBLE ? bodyTextView.getMeasuredHeight() : 0;
        int bodyOneHeight = socialTextView != null && socialTextView.getVisibility() == VISIBLE ? socialTextView.getMeasuredHeight() : 0;
        // The footer's share covers its own height, the bottom padding and smallSpacing above it.
        int footerHeight = footerView != null && footerView.getVisibility() == VISIBLE ? footerView.getMeasuredHeight() + horizontalPadding + smallSpacing : 0;
        int remainingHeight = getMeasuredHeight() - headerLayout.getMeasuredHeight() - headerHeight - bodyHeight - bodyOneHeight - footerHeight;
        int mediaHeight = remainingHeight;
        // Example: media of 1200x600 (ratio 0.5) at a measured width of 400 asks for 200; with 300
        // remaining, mediaHeight becomes 200 and 100 is left over for text. A zero media dimension
        // keeps the full remainder.
        if (mediaView.getMediaWidth() != 0 && mediaView.getMediaHeight() != 0) {
            mediaHeight = Math.min(remainingHeight, (int) ((float) mediaView.getMediaHeight() / (float) mediaView.getMediaWidth() * (float) mediaView.getMeasuredWidth()));
        }

        mediaView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mediaHeight, MeasureSpec.EXACTLY));
        // Leftover height goes to body, then social, then title. Each view gets the extra line
        // count lg.a returns for the current remainder, is remeasured at its height plus that many
        // line heights, and that amount is then taken off the remainder for the next view.
        if (mediaHeight < remainingHeight) {
            // hand the height the media does not use to the text views as extra lines
            remainingHeight -= mediaHeight;
            TextView[] measureButListOfViews = new TextView[]{bodyTextView, socialTextView, titleTextView};

            for (TextView measureView : measureButListOfViews) {
                if (measureView != null && measureView.getVisibility() == VISIBLE) {
                    int availableNumberOfLines = lg.a(measureView, remainingHeight);
                    measureView.setLines(availableNumberOfLines + 1);
                    measureView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureView.getMeasuredHeight() + measureView.getLineHeight() * availableNumberOfLines, MeasureSpec.EXACTLY));
                    remainingHeight -= availableNumberOfLines * measureView.getLineHeight();
                }
            }
        }
    }

    /**
     * The only constructor passes a null Context to the superclass.
     */
    protected ql() {
        super((Context) null);
    }
}
