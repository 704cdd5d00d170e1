/*
 * Draws a filled area chart of PowerOffset points over a y scale marked at 0, 25, 50, 75 and 100 %
 * and an x axis from 00:00 to 24:00 in six 4-hour steps. setPointList stores the points and
 * requests a redraw. onDraw maps offsetX through maxX and offsetY through maxY into the padded
 * area, and draws nothing until a list is set and both maxima are non-zero.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.PowerOffset;

import java.util.ArrayList;
import java.util.List;

public class PowerGraph extends View {

    /**
     * Kept for dip2px and for formatting the percent labels.
     */
    private Context context;
    private float graphWidth;
    private float graphHeight;
    private ArrayList<PowerOffset> pointList;
    private float maxX;
    private float maxY;
    private float strokeWidth;
    private int gradientStartColor;
    private int gradientEndColor;
    private int lineColor;

    public PowerGraph(Context context) {
        super(context);
        this.context = context;
    }

    public PowerGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Density scaling rounded by adding 0.5 before truncating. For example, 12 dp at density 2.75
     * gives 33.5, which becomes 33 px.
     */
    public int dip2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(pointList == null) {
            return;
        }
        // Both maxima are divisors in the multipliers below.
        if(maxX == 0 || maxY == 0) {
            return;
        }

        graphWidth = getWidth();
        graphHeight = getHeight();

        // Bút vẽ vùng đồ thị
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        // A vertical gradient from gradientStartColor at the top to gradientEndColor at the bottom
        // fills the area.
        linePaint.setShader(new LinearGradient(0, 0, 0, graphHeight, new int[]{gradientStartColor, gradientEndColor}, null, Shader.TileMode.MIRROR));

        // Vẽ các trục %
        Paint textPaint = new Paint();
        textPaint.setColor(Color.argb(130, 0, 0, 0));
        textPaint.setTextSize(dip2px(12));
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);

        // Splits the padded height into four steps. Dot i sits i steps above the baseline, so a
        // height of 400 with 20 px top and bottom padding gives 90 px per step.
        float ySegment = (graphHeight - getPaddingBottom() - getPaddingTop()) / 4.0f;
        for (int i = 0; i < 5; i++) {
            canvas.drawCircle(getPaddingLeft(), graphHeight - getPaddingBottom() - (ySegment * i), 2, textPaint);
        }
        // Each label's baseline is 10 px below its dot. The 100 % label starts at x 0 instead of
        // 10.
        canvas.drawText(context.getString(R.string.percent_s, 25),10, graphHeight - getPaddingBottom() - ySegment + 10, textPaint);
        canvas.drawText(context.getString(R.string.percent_s, 50),10, graphHeight - getPaddingBottom() - ySegment *2 + 10, textPaint);
        canvas.drawText(context.getString(R.string.percent_s, 75), 10, graphHeight - getPaddingBottom() - ySegment * 3 + 10, textPaint);
        canvas.drawText(context.getString(R.string.percent_s, 100),0, graphHeight - getPaddingBottom() - ySegment * 4 + 10, textPaint);

        // Vẽ các trục thời gian
        float xSegmentWidth = (graphWidth - getPaddingLeft() - getPaddingRight()) / 6.0f;
        // Dots start at i = 1 because the i = 0 dot of the y loop already marks the origin.
        for (int i = 1; i < 7; i++) {
            canvas.drawCircle(getPaddingLeft() + xSegmentWidth * i, graphHeight - getPaddingBottom(), 2, textPaint);
        }
        // Labels are shifted 30 px left of their tick and drawn 16 px above the view's bottom.
        canvas.drawText("00:00", getPaddingLeft() + xSegmentWidth * 0 - 30, graphHeight - 16, textPaint);
        canvas.drawText("04:00", getPaddingLeft() + xSegmentWidth * 1 - 30, graphHeight - 16, textPaint);
        canvas.drawText("08:00", getPaddingLeft() + xSegmentWidth * 2 - 30, graphHeight - 16, textPaint);
        canvas.drawText("12:00", getPaddingLeft() + xSegmentWidth * 3 - 30, graphHeight - 16, textPaint);
        canvas.drawText("16:00", getPaddingLeft() + xSegmentWidth * 4 - 30, graphHeight - 16, textPaint);
        canvas.drawText("20:00", getPaddingLeft() + xSegmentWidth * 5 - 30, graphHeight - 16, textPaint);
        canvas.drawText("24:00", getPaddingLeft() + xSegmentWidth * 6 - 30, graphHeight - 16, textPaint);

        //Vẽ đường đi
        Path linePath = new Path();
        // A point maps to x = paddingLeft + offsetX * multiplierX and y = height - paddingBottom -
        // offsetY * multiplierY. For example, maxY 100 over 360 px gives 3.6 px per unit, so 50
        // sits 180 px above the baseline.
        float multiplierX = (graphWidth - getPaddingLeft() - getPaddingRight()) / maxX;
        float multiplierY = (graphHeight - getPaddingBottom() - getPaddingTop()) / maxY;

        // Walks consecutive pairs, so a list with fewer than two points leaves the path empty.
        for (int i = 0; i <= pointList.size() - 2; i++) {
            float pointX0 = pointList.get(i).offsetX;
            float pointY0 = pointList.get(i).offsetY;
            float pointX = pointList.get(i + 1).offsetX;
            float pointY = pointList.get(i + 1).offsetY;

            // Starts on the baseline under the first point and rises to it, so the outline's left
            // side runs down to the axis.
            if(i == 0) {
                linePath.moveTo(getPaddingLeft() + pointX0 * multiplierX, graphHeight - getPaddingBottom());
                linePath.lineTo(getPaddingLeft() + pointX0 * multiplierX, graphHeight - pointY0 * multiplierY - getPaddingBottom());
            }

            linePath.lineTo(getPaddingLeft() + pointX * multiplierX, graphHeight - pointY * multiplierY - getPaddingBottom());

            // After the last pair the path drops to the baseline and runs back under the first
            // point, closing the filled area, with dots marking both ends.
            if(i == pointList.size() - 2){
                linePath.lineTo(getPaddingLeft() + pointX * multiplierX, graphHeight - getPaddingBottom());
                linePath.lineTo(getPaddingLeft() + pointList.get(0).offsetX * multiplierX, graphHeight - getPaddingBottom());

                canvas.drawCircle(getPaddingLeft() + pointX * multiplierX, graphHeight - getPaddingBottom(), 2, textPaint);
                canvas.drawCircle(getPaddingLeft() + pointList.get(0).offsetX * multiplierX, graphHeight - getPaddingBottom(), 2, textPaint);
            }
        }

        canvas.drawPath(linePath, linePaint);
        linePath.close();
    }


    public void setPointList(List<PowerOffset> pointList) {
        // The cast throws ClassCastException for List types other than ArrayList. The list is kept
        // by reference, so later changes to it show on the next redraw.
        this.pointList = (ArrayList<PowerOffset>) pointList;
        invalidate();
    }
}
