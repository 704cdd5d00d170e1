/*
 * A bar that fills from the bottom in proportion to progress over maxProgress and lays a
 * translucent white gradient band over the fill. Values come only from the setters. setProgress
 * redraws, but setMaxProgress does not.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

public class PowerBoostProgressBar extends View {

    private float progress;
    private float maxProgress;
    private float shimmerOffset;

    public PowerBoostProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = (float) getWidth();
        float height = (float) getHeight();

        // Vẽ backgound
        RectF backgroundRect = new RectF(0, 0, height, width);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(android.R.color.transparent));
        canvas.drawRoundRect(backgroundRect, DateUtil.dpToPx(getContext(),8), DateUtil.dpToPx(getContext(), 8), backgroundPaint);

        // Vẽ phần tiến trình
        Paint redPaint = new Paint();
        redPaint.setColor(DateUtil.getIntColor(getContext(), R.attr.icon_color_40));
        // The top edge sits at (max - progress) * height / max. For example, max 100, progress 25
        // and height 200 give a top of 150, filling the bottom quarter.
        RectF redRect = new RectF(0, ((maxProgress - progress) * height / maxProgress), width, height);
        canvas.drawRect(redRect, redPaint);

        // Vẽ dải sáng
        float shimmerWidth =  DateUtil.dpToPx(getContext(), 32);
        float shimmerEndOffset = shimmerOffset + shimmerWidth;
        // Caps the band's far edge at progress * height / maxProgress, the filled length.
        if (shimmerEndOffset >= (progress * height / maxProgress)) {
            shimmerEndOffset = (progress * height / maxProgress);
        }
        // Create a gradient shader for the shimmer effect
        int darkColor = Color.argb(0, 255, 255, 255);
        int brightColor = Color.argb((int) (255 * 0.4), 255, 255, 255);
        // The gradient runs from fully transparent at shimmerOffset to white at alpha 102 (40 %)
        // at the capped end.
        LinearGradient shimmerGradient = new LinearGradient(shimmerOffset, width, shimmerEndOffset, width, darkColor, brightColor, Shader.TileMode.CLAMP);
        Paint shimmerPaint = new Paint();
        shimmerPaint.setShader(shimmerGradient);
        RectF shimmerRect = new RectF(shimmerOffset, 0, shimmerEndOffset, width);
        canvas.drawRect(shimmerRect, shimmerPaint);
    }


    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Values above maxProgress are ignored rather than clamped, and only accepted values trigger a
     * redraw. Because maxProgress starts at 0, setMaxProgress must come first for positive
     * progress.
     */
    public void setProgress(float progress) {
        if (progress <= maxProgress) {
            this.progress = progress;
            invalidate();
        }
    }
}
