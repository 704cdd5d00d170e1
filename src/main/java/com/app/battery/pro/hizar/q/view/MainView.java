/*
 * Draws a layered circular graphic. Three cyan stroked ellipses are spaced around the center,
 * followed by a gradient-stroked ring, two translucent filled ellipses, and a near-white disc in
 * the middle. The geometry, gradient and base angles are computed once on the first onDraw from
 * the view size and then reused, so a later size change does not recompute them. Each layer's
 * angle adds 360 × rotationProgress or 360 × sweepProgress, both fractions of a full turn, to its
 * base angle.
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

import com.app.battery.pro.hizar.util.DateUtil;

public class MainView extends View {

    private static final int COLOR_CYAN = Color.parseColor("#2CE6EF");
    private static final int COLOR_BLUE = Color.parseColor("#669FFC");
    private static final int COLOR_TRANSLUCENT = Color.parseColor("#22FFFFFF");
    private static final int COLOR_WHITE = Color.parseColor("#F7F7F7");

    private static final int COLOR_LIGHT_BLUE = Color.parseColor("#76BEFF");
    // 圆和边框的间距
    private int padding;

    private float minSize;

    private float radius;
    private Paint paint;
    private RectF innerRect;
    private LinearGradient gradient;
    // 0.0-1.0 for Canvas.rotate()，百分比
    private volatile float rotationProgress;
    // 百分比
    private volatile float sweepProgress;
    private float viewWidth;
    private float viewHeight;

    private boolean initialized;
    private float offsetA;
    private float offsetB;
    private float offsetC;
    private RectF outerRect;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Initialization happens here rather than in onSizeChanged, and only on the first draw,
        // when getWidth and getHeight are already known.
        if (!initialized) {
            initialized = true;
            viewWidth = getWidth();
            viewHeight = getHeight();

            minSize = viewWidth > viewHeight ? viewHeight : viewWidth;
            minSize = minSize - padding;

            // The radius is half the remaining space after removing 16dp plus the 14dp stroke. At
            // density 1, a minSize of 300 gives (300 − 16 − 14) / 2 = 135.
            radius = (minSize - DateUtil.dpToPx(getContext(),16) - DateUtil.dpToPx(getContext(),14)) / 2;

            // This rectangle is inset 18dp horizontally but 90dp vertically, so it is a wide
            // ellipse. At density 1 with minSize 300, it is 282 × 210, centered in the view.
            outerRect = new RectF(viewWidth / 2 - (minSize - DateUtil.dpToPx(getContext(),18)) / 2,
                    viewHeight / 2 - (minSize - DateUtil.dpToPx(getContext(),90)) / 2,
                    viewWidth / 2 + (minSize - DateUtil.dpToPx(getContext(),18)) / 2,
                    viewHeight / 2 + (minSize - DateUtil.dpToPx(getContext(),90)) / 2);


            // This rectangle is 2dp wider and 5dp shorter than the circle on each side, giving a
            // slightly flattened ellipse around the ring.
            innerRect = new RectF(viewWidth / 2 - radius - DateUtil.dpToPx(getContext(),2),
                    viewHeight / 2 - radius + DateUtil.dpToPx(getContext(),5),
                    viewWidth / 2 + radius + DateUtil.dpToPx(getContext(),2),
                    viewHeight / 2 + radius - DateUtil.dpToPx(getContext(),5));

            // The gradient runs diagonally, from blue at top-left to light blue at bottom-right,
            // across a square 14dp larger than the circle on every side.
            gradient = new LinearGradient(viewWidth / 2 - radius - DateUtil.dpToPx(getContext(),14),
                    viewHeight / 2 - radius - DateUtil.dpToPx(getContext(),14),
                    viewWidth / 2 + radius + DateUtil.dpToPx(getContext(),14),
                    viewHeight / 2 + radius + DateUtil.dpToPx(getContext(),14),
                    new int[]{COLOR_BLUE, COLOR_LIGHT_BLUE},
                    null, Shader.TileMode.MIRROR);

            // The three base angles are 90°, 210° and −30° (330°), spaced 120° apart, so the cyan
            // ellipses form a symmetric three-petal pattern.
            offsetA = 90;
            offsetB = 210;
            offsetC = 270 - 300;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setStrokeWidth(DateUtil.dpToPx(getContext(),14));
        paint.setColor(COLOR_CYAN);

        // Each rotation is wrapped in save and restore, so each ellipse turns from the unrotated
        // canvas rather than adding to the previous one.
        canvas.save();
        canvas.rotate(offsetA + 360 * sweepProgress, viewWidth / 2, viewHeight / 2);
        canvas.drawOval(outerRect, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(offsetB + 360 * sweepProgress, viewWidth / 2, viewHeight / 2);
        canvas.drawOval(outerRect, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(offsetC + 360 * sweepProgress, viewWidth / 2, viewHeight / 2);
        canvas.drawOval(outerRect, paint);
        canvas.restore();

        canvas.save();
        paint.setColor(COLOR_BLUE);
        // While the shader is set, the gradient supplies the stroke color. It is cleared
        // afterwards so the later layers draw with plain colors.
        paint.setShader(gradient);
        // Rotating a circle leaves its shape unchanged and only turns the gradient across it.
        canvas.rotate(360 * rotationProgress, viewWidth / 2, viewHeight / 2);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);

        paint.setShader(null);

        canvas.restore();

        // The paint switches from thick strokes to translucent filled shapes with a 1px outline.
        paint.setColor(COLOR_TRANSLUCENT);

        paint.setStrokeWidth(1);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        canvas.save();
        canvas.rotate(360 * sweepProgress, viewWidth / 2, viewHeight / 2);
        canvas.drawOval(innerRect, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(360 * rotationProgress, viewWidth / 2, viewHeight / 2);
        canvas.drawOval(innerRect, paint);
        canvas.restore();
        paint.setColor(COLOR_WHITE);

        // The ring's 14dp stroke is centered on radius, so its inner edge lies at radius − 7dp.
        // This disc therefore fills exactly up to the ring.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius - DateUtil.dpToPx(getContext(),7), paint);
    }


    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This single Paint is reused for every layer. onDraw resets its style, width, color and
        // shader before each use.
        paint = new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }


}
