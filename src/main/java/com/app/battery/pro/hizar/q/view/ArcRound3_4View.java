/*
 * Draws a 270-degree gauge that opens at the bottom: a full track, a progress arc over it, dots at
 * both track ends and a knob at the progress tip. onSizeChanged derives a square arc box and end
 * points from the width. setProgress turns a value into a sweep angle against maxValue and
 * requests a redraw, and onDraw reads both. setMaxValue must be called before setProgress because
 * maxValue starts at 0.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.battery.pro.hizar.q.R;

public class ArcRound3_4View extends View {
    private Context context;
    private float maxValue;
    private float progressValue;
    private String percentText;
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint startDotPaint;
    private Paint endDotPaint;

    // Values
    private float sweepAngle;
    private float radius;
    private float halfSize;
    private int size;
    private int height;
    private float leftY;
    private float rightX;
    private float leftX;
    private float bottomY;
    private float knobX;
    private float knobY;

    /**
     * Null until onSizeChanged runs, and onDraw relies on it having been set.
     */
    RectF arcBounds;
    private float dotRadius;
    /**
     * Offset along each axis from the centre to the points at 45 and 135 degrees, which is half
     * the box width times sin 45°.
     */
    float cornerOffset;

    public ArcRound3_4View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        startDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public float getSweepValue() {
        return sweepAngle;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the background arc, then the progress arc over it
        canvas.drawArc(arcBounds, 135f, 270f, false, trackPaint);
        canvas.drawCircle(rightX, bottomY, dotRadius, startDotPaint);
        canvas.drawArc(arcBounds, 135f, sweepAngle, false, progressPaint);
        canvas.drawCircle(leftX, leftY, dotRadius, endDotPaint);

        // The knob lies on the circle at 135 + sweepAngle degrees, converted to radians; with
        // sweepAngle 135 the angle is 270, so cos is 0, sin is -1, and the knob sits at top
        // centre.
        float knobCenterX = (float) ((arcBounds.width() / 2f) * Math.cos((135f + sweepAngle) / 180 * Math.PI) + arcBounds.centerX());
        knobX = knobCenterX;
        float knobCenterY = (float) ((arcBounds.width() / 2f) * Math.sin((135f + sweepAngle) / 180 * Math.PI) + arcBounds.centerY());
        knobY = knobCenterY;
        canvas.drawCircle(knobCenterX, knobCenterY, dotRadius, endDotPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        size = width;
        halfSize = size / 2;
        // For a width of 900, radius is 400 and the box spans 50 to 850, widened by half the
        // stroke on each side; only the width is used, so the box stays square.
        radius = (float)(size / 2.25);
        this.height = height;
        arcBounds = new RectF(size / 2 - radius - progressPaint.getStrokeWidth() / 2f, size / 2 - radius - progressPaint.getStrokeWidth() / 2f, size / 2 + radius + progressPaint.getStrokeWidth() / 2f, size / 2 + radius + progressPaint.getStrokeWidth() / 2f);
        cornerOffset = (float) ((arcBounds.width() / 2f) * Math.sin(Math.PI / 4));
        leftY = arcBounds.centerY() + cornerOffset;
        bottomY = arcBounds.centerY() + cornerOffset;
        leftX = arcBounds.centerX() - cornerOffset;
        rightX = arcBounds.centerX() + cornerOffset;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setProgress(float progressValue) {
        this.progressValue = progressValue;
        if (progressValue != 0) {
            // With maxValue 100 and progress 50, the sweep is 50 / 100 × 270 = 135 degrees.
            sweepAngle = progressValue / maxValue * 270f;
            percentText = context.getString(R.string.percent_s, String.valueOf(progressValue));
        } else {
            // At zero, a short 25-degree arc and a text of 25 are used instead of an empty arc.
            sweepAngle = 25f;
            percentText = context.getString(R.string.percent_s, String.valueOf(25));
       }
        invalidate();
    }

    public void setProgress(int progressValue) {
        this.progressValue = progressValue;
        if (progressValue != 0) {
            // maxValue is a float, so the int is divided as a float and fractions are kept.
            sweepAngle = progressValue / maxValue * 270f;
            percentText = context.getString(R.string.percent_s, String.valueOf(progressValue));
        } else {
            sweepAngle = 25f;
            percentText = context.getString(R.string.percent_s, String.valueOf(25));
        }

        invalidate();
    }

}
