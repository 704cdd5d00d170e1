/*
 * Fills the whole view with a vertical gradient, from the main start color at the top to a light
 * green at the bottom. The colors are read once in the constructor, while the size and shader are
 * recomputed on every draw, so a resize is picked up with no extra hooks.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.app.battery.pro.hizar.q.R;

public class GrandientView extends View {

    private Paint paint;
    private int width;
    private int height;
    private LinearGradient gradient;
    private int startColor;
    private int endColor;

    public GrandientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startColor = getResources().getColor(R.color.main_color_start);
        endColor = getResources().getColor(R.color.battery_green_light);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        if (paint == null) {
            paint = new Paint();
        }
        // The gradient spans exactly from y=0 to the view height, so MIRROR tiling never shows. It
        // is rebuilt on each draw because the height may have changed since the last one.
        gradient = new LinearGradient(0, 0, 0, height, startColor, endColor, Shader.TileMode.MIRROR);
        paint.setShader(gradient);//着色器
        canvas.drawRect(0, 0, width, height, paint);
    }

}
