/*
 * Draws a horizontal gauge that fills left to right in proportion to progress over maxProgress.
 * The fill comes from a bitmap slice or a solid bar whose color switches at a progress of 20. It
 * can also sweep a white gradient shine across the filled part. The shine position is kept between
 * frames: each onDraw with animating set moves shineOffset forward and wraps it, so the shine
 * moves only as often as the view is redrawn. As in the other bars, maxProgress must be set before
 * progress, because setProgress ignores values above the current maximum.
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

public class BatteryChargeProgressBar extends View {
    private int highColor;
    private int lowColor;
    private float maxProgress;
    private float progress;
    /**
     * Left edge of the shine in pixels; starts at 0 and is reset to -32dp once it passes the
     * filled width.
     */
    private float shineOffset;
    /**
     * Pixels added to shineOffset per drawn frame when progress is 50 or more; below 50 only a
     * share of it is added.
     */
    private float shineStep;
    private Bitmap backgroundBitmap;
    private Bitmap fillBitmap;
    /**
     * Gates both the shine advance and the shine drawing in onDraw.
     */
    private boolean animating;

    public BatteryChargeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.highColor = getResources().getColor(R.color.battery_green_light);
        this.lowColor = getResources().getColor(R.color.bad_red);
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
        RectF bgRect = new RectF(0, 0, width, height);
        Paint bgPaint = new Paint();
        if (this.fillBitmap != null) {
            Rect rect = new Rect(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
            RectF rectF = new RectF(0, 0, width, height);
            canvas.drawBitmap(this.backgroundBitmap, rect, rectF, bgPaint);
        } else {
            bgPaint.setColor(getResources().getColor(android.R.color.transparent));
            canvas.drawRoundRect(bgRect, DateUtil.dpToPx(getContext(), 8), DateUtil.dpToPx(getContext(), 8), bgPaint);
        }

        bgPaint.setColor(getResources().getColor(android.R.color.transparent));
        canvas.drawRoundRect(bgRect, DateUtil.dpToPx(getContext(), 8), DateUtil.dpToPx(getContext(), 8), bgPaint);
        Paint fillPaint = new Paint();
        if (this.fillBitmap != null) {
            // The bitmap width is cut by the same ratio as the destination, so the left share of
            // the image is shown; e.g. a 200 px bitmap at progress 25 of 100 copies its first 50
            // px.
            Rect fillRect = new Rect(0, 0, (int) ((this.fillBitmap.getWidth() * this.progress) / this.maxProgress), this.fillBitmap.getHeight());
            RectF fillRectF = new RectF(0, 0, (this.progress * width) / this.maxProgress, height);
            canvas.drawBitmap(this.fillBitmap, fillRect, fillRectF, fillPaint);
        } else {
            // The threshold compares progress itself, not the ratio, so it means 20% only when
            // maxProgress is 100: progress 20 draws in lowColor, 21 in highColor.
            fillPaint.setColor(this.progress > 20 ? this.highColor : this.lowColor);
            canvas.drawRect(new RectF(0, 0, (this.progress * width) / this.maxProgress, height), fillPaint);
        }

        if (this.animating) {
            // Move the shine forward, slower below 50%; restart once it passes the filled part
            this.shineOffset = this.shineOffset >= (width * this.progress) / this.maxProgress ? -DateUtil.dpToPx(getContext(), 32) : this.progress < 50 ? (float) (((double) this.shineOffset) + (((double) this.shineStep) * (1.0d - (((double) (50 - this.progress)) * 0.01d)))) : this.shineOffset + this.shineStep;
        } else {
            // When not animating, onDraw ends here with no shine drawn and shineOffset unchanged.
            return;
        }

        float left = DateUtil.dpToPx(getContext(), 32) + this.shineOffset;
        float right;
        // The strip's right edge is 32dp past shineOffset, capped at the filled width; e.g. a fill
        // 300 px wide and an edge at 320 px give right = 300.
        if (left >= (this.progress * width) / this.maxProgress) {
            right = (width * this.progress) / this.maxProgress;
        } else {
            right = left;
        }
        int startColor = Color.argb(0, 255, 255, 255);
        int endColor = Color.argb(102, 255, 255, 255);
        // Same transparent-to-40%-white gradient as the vertical bar, laid along x at the view's
        // height.
        LinearGradient shader = new LinearGradient(this.shineOffset, height, right, height, startColor, endColor, Shader.TileMode.CLAMP);
        Paint shinePaint = new Paint();
        shinePaint.setShader(shader);
        canvas.drawRect(new RectF(this.shineOffset, 0, right, height), shinePaint);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        // Values above maxProgress are dropped without a redraw; there is no lower bound.
        if (progress <= this.maxProgress) {
            this.progress = progress;
            invalidate();
        }
    }
}
