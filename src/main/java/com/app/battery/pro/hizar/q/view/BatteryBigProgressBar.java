/*
 * Draws a vertical gauge that fills from the bottom up in proportion to progress over maxProgress,
 * then lays a white gradient strip over it. The fill is either the lower slice of a fill bitmap or
 * a solid rectangle. Both maxProgress and progress start at 0, and setProgress drops any value
 * above the current maximum, so callers must set maxProgress before progress. Each accepted
 * setProgress call triggers invalidate, and onDraw then recomputes every rectangle from the
 * current view size.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

/**
 * Vertical bar that fills upward: the fill's top edge is at (maxProgress - progress) * height /
 * maxProgress. With maxProgress 100, height 400 and progress 75, the fill covers y 100 to 400.
 */
public class BatteryBigProgressBar extends View {
    /**
     * Denominator for every fill and shine position; with 0 the float division in onDraw yields
     * NaN or infinity, so a positive value is needed before the first draw.
     */
    private float maxProgress;
    private float progress;
    /**
     * Left edge of the shine strip in pixels; the strip spans from here to 32dp further right,
     * capped by the filled amount.
     */
    private float shineStart;
    private Bitmap backgroundBitmap;
    private Bitmap fillBitmap;
    private int fillColor;

    public BatteryBigProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fillColor = getResources().getColor(R.color.battery_green_light);
    }

    public float getMaxProgress() {
        return this.maxProgress;
    }

    public float getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        RectF bgRect = new RectF(0, 0, height, width);
        Paint bgPaint = new Paint();
        if (this.fillBitmap != null) {
            Rect src = new Rect(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
            RectF dst = new RectF(0, 0, width, height);
            canvas.drawBitmap(this.backgroundBitmap, src, dst, bgPaint);
        } else {
            bgPaint.setColor(getResources().getColor(android.R.color.transparent));
            canvas.drawRoundRect(bgRect, DateUtil.dpToPx(getContext(), 8), DateUtil.dpToPx(getContext(), 8), bgPaint);
        }

        Paint fillPaint = new Paint();
        if (this.fillBitmap != null) {
            // Source and destination rectangles use the same top offset, so the bitmap's lower
            // part lands unscaled vertically only when the bitmap is as tall as the view.
            Rect srcRect = new Rect(0, (int) (((this.maxProgress - this.progress) * height) / this.maxProgress), this.fillBitmap.getWidth(), this.fillBitmap.getHeight());
            RectF dstRect = new RectF(0, ((this.maxProgress - this.progress) * height) / this.maxProgress, width, height);
            canvas.drawBitmap(this.fillBitmap, srcRect, dstRect, fillPaint);
        } else {
            fillPaint.setColor(this.fillColor);
            // E.g. height 400, progress 75, max 100: the top is 25 * 400 / 100 = 100, so the
            // rectangle covers y 100 to 400.
            RectF progressRect = new RectF(0, ((this.maxProgress - this.progress) * height) / this.maxProgress, width, height);
            canvas.drawRect(progressRect, fillPaint);
        }

        // Shine highlight, clamped to the filled part
        float right = DateUtil.dpToPx(getContext(), 32) + this.shineStart;
        // Caps the strip's right edge at progress * height / maxProgress; with height 400,
        // progress 75 and max 100, right can be at most 300.
        if (right >= (this.progress * height) / this.maxProgress) {
            right = (height * this.progress) / this.maxProgress;
        }
        int startColor = Color.argb(0, 255, 255, 255);
        // The gradient runs from fully transparent to alpha 102 of 255 (about 40%) white, left to
        // right across the strip.
        int endColor = Color.argb(102, 255, 255, 255);
        LinearGradient shader = new LinearGradient(this.shineStart, width, right, width, startColor, endColor, Shader.TileMode.CLAMP);
        Paint shinePaint = new Paint();
        shinePaint.setShader(shader);
        canvas.drawRect(new RectF(this.shineStart, 0, right, width), shinePaint);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        // A value above maxProgress leaves the old progress in place and skips the redraw; values
        // below zero are not checked.
        if (progress <= this.maxProgress) {
            this.progress = progress;
            invalidate();
        }
    }
}
