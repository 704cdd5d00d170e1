/*
 * Draws a full progress ring that starts at the top and runs clockwise, with a dot marking the
 * start. onSizeChanged sets the radius and centre from the width. setProgress maps a value to
 * 0–360 degrees against maxValue and triggers a redraw, and onDraw rebuilds the arc box from these
 * values on each pass.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.battery.pro.hizar.q.R;

public class ArcRoundView extends View {
    private Context context;
    private String percentText;
    private float progressValue;
    private float maxValue;

    private Paint dotPaint;
    private Paint progressPaint;

    // Values
    private float sweepAngle;
    private float radius;
    private int height;

    private int size;
    private float centerX;
    private float dotRadius;

    public ArcRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    public float getSweepValue() {
        return sweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The box is centred at half the width and widened by half the stroke, so the stroke's
        // inner edge lies on radius.
        RectF arcBounds = new RectF(size / 2 - radius - progressPaint.getStrokeWidth() / 2f, size / 2 - radius - progressPaint.getStrokeWidth() / 2f, size / 2 + radius + progressPaint.getStrokeWidth() / 2f, size / 2 + radius + progressPaint.getStrokeWidth() / 2f);
        // The top of the box at centreX is where the arc's 270-degree start lies, so the dot marks
        // the start.
        canvas.drawCircle(centerX, arcBounds.top, dotRadius, dotPaint);
        canvas.drawArc(arcBounds, 270, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        size = width;
        centerX = size / 2;
        radius = (float)(size / 2.25);
        this.height = height;
    }

    /**
     * One colour drives both the dot and the ring.
     */
    public void setArcPaintColor(int color) {
        dotPaint.setColor(color);
        progressPaint.setColor(color);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setProgress(float progressValue) {
        this.progressValue = progressValue;
        if (progressValue != 0) {
            // With maxValue 100 and progress 25, the sweep is 90 degrees, ending at the right-hand
            // side; zero falls back to 25 degrees.
            sweepAngle = (float) (progressValue / maxValue * 360.0);
            percentText = context.getString(R.string.percent_s, String.valueOf(progressValue));
        } else {
            sweepAngle = 25f;
            percentText = context.getString(R.string.percent_s, String.valueOf(25));
        }
        invalidate();
    }

    public void setProgress(int progressValue) {
        this.progressValue = progressValue;
        if (progressValue != 0) {
            sweepAngle = (float) (progressValue / maxValue * 360.0);
            percentText = context.getString(R.string.percent_s, String.valueOf(progressValue));
        } else {
            sweepAngle = 25f;
            percentText = context.getString(R.string.percent_s, String.valueOf(25));
        }
        invalidate();
    }

}
