/*
 * Draws a filled circle and then two arcs that share one start angle. They sit inside a square
 * bounds rectangle that is inset by half the stroke width. onMeasure picks a square side from the
 * chosen width and height and recomputes bounds. onDraw then reads bounds, the angles and the
 * three paints. The text view, maximum value and listener setters only store their arguments.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CircleBarView extends View {
    private Paint arcPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private RectF bounds = new RectF();
    private int defaultSize;
    private Paint secondaryArcPaint = new Paint();
    private float secondarySweep;
    private float startAngle;
    private float strokeWidth;
    private TextView textView;
    private AnimationListener animationListener;
    private float maxNum;
    private float sweepAngle;

    protected CircleBarView() {
        super(null);
    }

    public CircleBarView(Context context) {
        super(context);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius stops at the inner edge of a centred stroke. With a 200 px side and a stroke
        // of 20, bounds run from 10 to 190, width is 180 and the radius is 80. The arc stroke then
        // covers radii 80 to 100.
        canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), (this.bounds.width() - this.strokeWidth) / 2.0f, this.backgroundPaint);
        canvas.drawArc(this.bounds, this.startAngle, this.sweepAngle, false, this.arcPaint);
        // The secondary arc is drawn after the primary one, so wherever their sweeps overlap it
        // paints on top.
        canvas.drawArc(this.bounds, this.startAngle, this.secondarySweep, false, this.secondaryArcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int chooseSize = chooseSize(this.defaultSize, heightMeasureSpec);
        // Taking the smaller side keeps the view square. An exact 400 by 300 spec becomes 300 by
        // 300.
        int min = Math.min(chooseSize(this.defaultSize, widthMeasureSpec), chooseSize);
        setMeasuredDimension(min, min);
        // Bounds are updated only when the side can hold two stroke widths. Otherwise the previous
        // bounds stay, and before any update that is an empty RectF.
        if (((float) min) >= this.strokeWidth * 2.0f) {
            this.bounds.set((this.strokeWidth / 2.0f), (this.strokeWidth / 2.0f), ((float) min) - (this.strokeWidth / 2.0f), ((float) min) - (this.strokeWidth / 2.0f));
        }
    }

    /**
     * EXACTLY returns the spec size, and AT_MOST returns the smaller of the fallback and the
     * limit. With a fallback of 0, an AT_MOST spec of 300 yields 0.
     */
    private static int chooseSize(int fallback, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Any other mode falls back to defaultSize.
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        return mode == MeasureSpec.AT_MOST ? Math.min(fallback, size) : fallback;
    }

    public void setOnAnimationListener(AnimationListener onAnimationListener) {
        this.animationListener = onAnimationListener;
    }

    public void setTextView(TextView view) {
        this.textView = view;
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    public interface AnimationListener {
    }
}
