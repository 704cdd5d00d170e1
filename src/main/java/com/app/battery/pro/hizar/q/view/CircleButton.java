/*
 * An ImageView that paints two circles behind its image: a translucent pulse disc and a solid disc
 * in the ring colour. onSizeChanged derives the centre and radii from the view size. setColor sets
 * both paints, and setAnimationProgress grows the pulse disc and redraws.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义View
 */
public class CircleButton extends ImageView {
    //中心点x,y
    private int centerX, centerY;
    //外圆半径
    private int outerRadius;
    //基础半径
    private int baseRadius;
    //环宽度
    private int ringWidth;

    //环颜色
    private int tintColor;//环的颜色+10灰色
    private int color;//环的颜色

    private Paint ringPaint = new Paint();
    private Paint pulsePaint = new Paint();

    private float animationProgress;

    protected CircleButton() {
        super(null);
    }

    public CircleButton(Context context) {
        super(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getAnimationProgress() {
        return this.animationProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pulse disc is drawn first, so the solid disc drawn next hides it except where it
        // reaches past radius outerRadius - ringWidth. With an outer radius of 50 and ringWidth 8,
        // the base is 38 and the solid disc is 42, so the pulse shows once progress exceeds 4.
        canvas.drawCircle((float) this.centerX, (float) this.centerY, ((float) this.baseRadius) + this.animationProgress, this.pulsePaint);
        canvas.drawCircle((float) this.centerX, (float) this.centerY, (float) (this.outerRadius - this.ringWidth), this.ringPaint);
        // The image is drawn last, so it sits on top of both circles.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        this.centerX = width / 2;
        this.centerY = height / 2;
        // Integer division applies here. A 101 by 80 view gives a centre of (50, 40) and an outer
        // radius of 40.
        this.outerRadius = Math.min(width, height) / 2;
        this.baseRadius = (this.outerRadius - this.ringWidth) - (this.ringWidth / 2);
    }

    public void setAnimationProgress(float progress) {
        this.animationProgress = progress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        // Each colour channel is raised by 10 and clamped at 255, and alpha is kept.
        this.tintColor = Color.argb(Math.min(255, Color.alpha(color)), Math.min(255, Color.red(color) + 10), Math.min(255, Color.green(color) + 10), Math.min(255, Color.blue(color) + 10));
        this.ringPaint.setColor(this.color);
        this.pulsePaint.setColor(this.color);
        // Alpha is set after setColor because setColor replaces the paint's alpha with the
        // colour's own. A value of 75 out of 255 makes the pulse about 29% opaque.
        this.pulsePaint.setAlpha(75);
        invalidate();
    }
}
