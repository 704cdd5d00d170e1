/*
 * Draws a circular charge gauge: a white disc holding a lightning icon and a percentage label, a
 * thin translucent ring, and a yellow round-capped arc whose sweep in degrees is the progress.
 * onMeasure sets the center and the arc bounds from the measured size, and onDraw reads them, so
 * drawing relies on a measure pass having run first. A level from 0 to 100 is converted to degrees
 * either by setEnergyLevel, which jumps straight to it, or by start, which animates the "progress"
 * property through setProgress. onDraw converts the degrees back into a percentage for the label.
 */
package com.app.battery.pro.hizar.q.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

public class ElectricPower extends View {
    private Bitmap icon = null;

    private Paint fillPaint;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private int circleRadius;
    private int strokeWidth;
    private RectF arcRect;
    private int centerX;
    private int centerY;
    /**
     * Measured in degrees (0–360), not percent. targetProgress holds the end value of the latest
     * setEnergyLevel or start call.
     */
    private float progress = 0;
    private float targetProgress = 0;
    private Rect textBounds;

    public ElectricPower(Context context) {
        super(context);
        initPaints(context);
    }

    public ElectricPower(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ElectricPower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // Kept as a field because onMeasure insets the arc rectangle by half of it, which keeps
        // the thick stroke from being clipped at the view edge.
        strokeWidth = DateUtil.dpToPx(context, 6);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(context.getResources().getColor(R.color.white));

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(DateUtil.dpToPx(context,4));
        trackPaint.setColor(context.getResources().getColor(R.color.white_22));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(context.getResources().getColor(R.color.yellow));
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 设置圆弧的两个端点是圆弧

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DateUtil.dpToPx(context,14));
        textPaint.setColor(context.getResources().getColor(R.color.black_alph_50));
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_shandian);
        // The disc radius is the icon's larger side plus 12dp. For example, a 48px-tall, 40px-wide
        // icon gives 48px + 12dp, which leaves room around the icon and the text.
        circleRadius = (icon.getHeight() > icon.getWidth()? (DateUtil.dpToPx(context,12) + icon.getHeight()):
                DateUtil.dpToPx(context,12) + icon.getWidth());
        arcRect = new RectF();
        textBounds = new Rect();

    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, circleRadius, fillPaint);
        // The icon's bottom edge sits 2px above centerY, and the text starts below center, so the
        // two stack vertically inside the disc.
        canvas.drawBitmap(icon, centerX - icon.getWidth() / 2, centerY - icon.getHeight() - 2, null);
        // The radius is derived only from centerX, so the ring fits the width. On a view taller
        // than it is wide, it does not reach the top and bottom.
        canvas.drawCircle(centerX, centerY, centerX - strokeWidth / 2, trackPaint);
        // Converts degrees back to a percent and rounds up. 180° gives 50%, and 181° gives
        // ceil(50.28) = 51%.
        String number = (int) Math.ceil(progress * 100 / 360) + "%";
        textPaint.getTextBounds(number, 0, number.length(), textBounds);
        canvas.drawText(number, centerX - textBounds.width() / 2,
                centerY + textBounds.height() + 2, textPaint);
        // This is done after everything else, so only the arc is drawn on the rotated canvas.
        canvas.rotate(-90, centerX, centerY); // 令画布逆时针旋转90度，以Y轴为起始点画弧即可，而不必以X轴为起始点
        // After the rotation, a start angle of 0 is 12 o'clock, and the arc sweeps clockwise by
        // progress degrees.
        canvas.drawArc(arcRect, 0, progress, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        int layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
        centerX = layoutWidth / 2;
        centerY = layoutHeight / 2;

        // Each side is inset by half the stroke, so the round-capped stroke lies fully inside the
        // view.
        arcRect.set(0 + strokeWidth / 2, 0 + strokeWidth / 2,
                layoutWidth - strokeWidth / 2,
                layoutHeight - strokeWidth / 2);
    }

    public void setEnergyLevel(int energyLevel) {
        // The division is integer arithmetic and truncates before the result becomes a float. A
        // level of 33 gives 11880/100 = 118°, not 118.8°, and the label then shows ceil(32.78) =
        // 33%.
        targetProgress = 360 * energyLevel / 100;
        progress = targetProgress;
        // postInvalidate schedules the redraw on the UI thread, so this method can be called from
        // another thread.
        postInvalidate();
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
        // Only values below targetProgress trigger a redraw. A value equal to or above the target
        // is stored without invalidating.
        if (progress < targetProgress) {
            invalidate();
        }
    }

    /**
     * Animates from 0 to the level over 500ms; the level is converted to degrees as in
     * setEnergyLevel.
     */
    public void start(int energyLevel) {
        targetProgress = 360 * energyLevel / 100;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", 0, targetProgress);
        animator.setDuration(500);
        animator.start();
    }
}
