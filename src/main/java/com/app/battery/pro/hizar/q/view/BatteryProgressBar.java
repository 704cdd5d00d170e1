/*
 * Draws a horizontal bar: a full-size rectangle in the back color, then a rectangle from the left
 * whose width is progress / maxProgress of the view width. Colors come from the BatteryProgressBar
 * styleable when attributes are given. The paints and rectangles are created once and reused by
 * every onDraw rather than allocated per frame. Defaults are maxProgress 100 and progress 50, so a
 * bar that is never updated shows half full.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.battery.pro.hizar.q.R;

public class BatteryProgressBar extends View {
    private float maxProgress;
    private float progress;
    private int backColor;
    private Paint backPaint;
    private RectF backRect;
    private int fillColor;
    private Paint fillPaint;
    private RectF fillRect;

    public BatteryProgressBar(Context context) {
        this(context, null);
    }

    public BatteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxProgress = 100;
        this.progress = 50;
        this.fillRect = null;
        this.backColor = -1118482;
        this.fillColor = -13772656;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BatteryProgressBar);
            // Styleable indices 0 and 1 supply the back and fill colors; a missing attribute falls
            // back to the same defaults set just above.
            this.backColor = a.getColor(0, -1118482);
            this.fillColor = a.getColor(1, -13772656);
            // Recycling returns the TypedArray to the framework, so it must not be read after this
            // line.
            a.recycle();
        }
        this.backRect = new RectF();
        this.backPaint = new Paint();
        this.backPaint.setColor(this.backColor);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(this.fillColor);
        this.fillRect = new RectF();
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
        this.backRect.set(0, 0, width, height);
        canvas.drawRect(this.backRect, this.backPaint);
        // E.g. width 300, progress 50, max 100 gives a fill 150 px wide; the rectangle is reset in
        // place instead of reallocated.
        this.fillRect.set(0, 0, width * this.progress / this.maxProgress, height);
        canvas.drawRect(this.fillRect, this.fillPaint);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        // Values above maxProgress are ignored without a redraw, so lowering the maximum first can
        // block later updates.
        if (progress <= this.maxProgress) {
            this.progress = progress;
            invalidate();
        }
    }
}
