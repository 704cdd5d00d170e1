/*
 * Draws a fixed chart centered on the view: white axes, a grey 5x5 grid, numeric scales on both
 * sides, time labels, a two-entry legend, a green piecewise trace and a red arc trace. Every
 * coordinate is a dp offset from the view center converted by dpToPx, so the chart keeps its size
 * and stays centered in any view size. setType picks which phase of both traces is emphasized:
 * types 1 to 3 show one segment solid and colored with the rest dashed white, type 0 shows both
 * traces fully solid, and other values draw no traces. One Paint is reconfigured step by step, so
 * each call depends on the settings just before it.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.app.battery.pro.hizar.q.R;

public class ChargeDescView extends View {
    /**
     * Oval that bounds the red arc; it is rebuilt on every draw from the current center.
     */
    private RectF arcRect;
    private Context context;
    private Paint paint;
    private Paint textPaint;
    /**
     * Chooses the emphasized phase in onDraw; only 0 to 3 draw the traces and the marker.
     */
    int type;

    public ChargeDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint();
        this.textPaint = new Paint();
    }

    /**
     * Multiplies dp by screen density and adds 0.5 without truncating, so the result is half a
     * pixel above the exact value; e.g. density 2 turns 80dp into 160.5 px.
     */
    public static float dpToPx(Context context, float dp) {
        return (dp * context.getResources().getDisplayMetrics().density) + 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Intervals of 0 on, 0 off, 15 on, 20 off, in raw pixels rather than dp, with phase 1: in
        // effect 15 px dashes and 20 px gaps.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{0.0f, 0.0f, 15.0f, 20.0f}, 1.0f);
        canvas.drawColor(Color.TRANSPARENT);
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(dpToPx(getContext(), 1.0f));
        // Integer halves of the view size; an odd width drops the half pixel.
        int xCenter = viewWidth / 2;
        int yCenter = viewHeight / 2;
        // Left axis at x -80dp, from y -81dp down to the baseline at +50dp; the baseline on the
        // next line starts at -80.5dp so it meets the axis stroke.
        canvas.drawLine(((float) xCenter) - dpToPx(getContext(), 80.0f), ((float) yCenter) - dpToPx(getContext(), 81.0f), ((float) xCenter) - dpToPx(getContext(), 80.0f), ((float) yCenter) + dpToPx(getContext(), 50.0f), this.paint);
        canvas.drawLine(((float) xCenter) - dpToPx(getContext(), 80.5f), ((float) yCenter) + dpToPx(getContext(), 50.0f), ((float) xCenter) + dpToPx(getContext(), 96.0f), ((float) yCenter) + dpToPx(getContext(), 50.0f), this.paint);
        this.paint.setStrokeWidth(dpToPx(getContext(), 1.0f));
        this.paint.setColor(Color.GRAY);
        // Horizontal grid rows 26dp apart at y -80, -54, -28, -2 and +24dp, spanning x -79 to
        // +95dp.
        canvas.drawLine(((float) xCenter) - dpToPx(getContext(), 79.0f), ((float) yCenter) - dpToPx(getContext(), 80.0f), ((float) xCenter) + dpToPx(getContext(), 95.0f), ((float) yCenter) - dpToPx(getContext(), 80.0f), this.paint);
        canvas.drawLine(((float) xCenter) - dpToPx(getContext(), 79.0f), ((float) yCenter) - dpToPx(getContext(), 54.0f), ((float) xCenter) + dpToPx(getContext(), 95.0f), ((float) yCenter) - dpToPx(getContext(), 54.0f), this.paint);
        canvas.drawLine(((float) xCenter) - dpToPx(getContext(), 79.0f), ((float) yCenter) - dpToPx(getContext(), 28.0f), ((float) xCenter) + dpToPx(getContext(), 95.0f), ((float) yCenter) - dpToPx(getContext(), 28.0f), this.paint);
        canvas.drawLine(((float) xCenter) - dpToPx(getContext(), 79.0f), ((float) yCenter) - dpToPx(getContext(), 2.0f), ((float) xCenter) + dpToPx(getContext(), 95.0f), ((float) yCenter) - dpToPx(getContext(), 2.0f), this.paint);
        canvas.drawLine(((float) xCenter) - dpToPx(getContext(), 79.0f), ((float) yCenter) + dpToPx(getContext(), 24.0f), ((float) xCenter) + dpToPx(getContext(), 95.0f), ((float) yCenter) + dpToPx(getContext(), 24.0f), this.paint);
        // Vertical grid columns 35dp apart at x -45, -10, +25, +60 and +95dp.
        canvas.drawLine(((float) xCenter) - dpToPx(getContext(), 45.0f), ((float) yCenter) - dpToPx(getContext(), 80.0f), ((float) xCenter) - dpToPx(getContext(), 45.0f), ((float) yCenter) + dpToPx(getContext(), 49.0f), this.paint);
        canvas.drawLine(((float) xCenter) - dpToPx(getContext(), 10.0f), ((float) yCenter) - dpToPx(getContext(), 80.0f), ((float) xCenter) - dpToPx(getContext(), 10.0f), ((float) yCenter) + dpToPx(getContext(), 49.0f), this.paint);
        canvas.drawLine(((float) xCenter) + dpToPx(getContext(), 25.0f), ((float) yCenter) - dpToPx(getContext(), 80.0f), ((float) xCenter) + dpToPx(getContext(), 25.0f), ((float) yCenter) + dpToPx(getContext(), 49.0f), this.paint);
        canvas.drawLine(((float) xCenter) + dpToPx(getContext(), 60.0f), ((float) yCenter) - dpToPx(getContext(), 80.0f), ((float) xCenter) + dpToPx(getContext(), 60.0f), ((float) yCenter) + dpToPx(getContext(), 49.0f), this.paint);
        canvas.drawLine(((float) xCenter) + dpToPx(getContext(), 95.0f), ((float) yCenter) - dpToPx(getContext(), 80.0f), ((float) xCenter) + dpToPx(getContext(), 95.0f), ((float) yCenter) + dpToPx(getContext(), 49.0f), this.paint);
        // These settings apply to the numeric scale labels drawn with paint; labels drawn with
        // textPaint do not pick them up.
        this.paint.setColor(-252645136);
        this.paint.setStrokeWidth(0.5f);
        this.paint.setTextSize(dpToPx(getContext(), 10.0f));
        this.paint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        // Column titles sit 10dp above the top grid row; resource strings are drawn with
        // textPaint, while the numbers below use the thin 10dp paint.
        canvas.drawText(this.context.getString(R.string.current), ((float) xCenter) - dpToPx(getContext(), 120.0f), ((float) yCenter) - dpToPx(getContext(), 90.0f), this.textPaint);
        canvas.drawText(this.context.getString(R.string.voltage), ((float) xCenter) + dpToPx(getContext(), 70.0f), ((float) yCenter) - dpToPx(getContext(), 90.0f), this.textPaint);
        // Left scale from 1.25 to 0.25 and right scale from 5 to 1, each baseline 16dp below its
        // grid row, e.g. -64dp for the row at -80dp.
        canvas.drawText("1.25", ((float) xCenter) - dpToPx(getContext(), 120.0f), ((float) yCenter) - dpToPx(getContext(), 64.0f), this.paint);
        canvas.drawText("1.00", ((float) xCenter) - dpToPx(getContext(), 120.0f), ((float) yCenter) - dpToPx(getContext(), 38.0f), this.paint);
        canvas.drawText("0.75", ((float) xCenter) - dpToPx(getContext(), 120.0f), ((float) yCenter) - dpToPx(getContext(), 12.0f), this.paint);
        canvas.drawText("0.50", ((float) xCenter) - dpToPx(getContext(), 120.0f), ((float) yCenter) + dpToPx(getContext(), 14.0f), this.paint);
        canvas.drawText("0.25", ((float) xCenter) - dpToPx(getContext(), 120.0f), ((float) yCenter) + dpToPx(getContext(), 40.0f), this.paint);
        canvas.drawText("5", ((float) xCenter) + dpToPx(getContext(), 110.0f), ((float) yCenter) - dpToPx(getContext(), 64.0f), this.paint);
        canvas.drawText("4", ((float) xCenter) + dpToPx(getContext(), 110.0f), ((float) yCenter) - dpToPx(getContext(), 38.0f), this.paint);
        canvas.drawText("3", ((float) xCenter) + dpToPx(getContext(), 110.0f), ((float) yCenter) - dpToPx(getContext(), 12.0f), this.paint);
        canvas.drawText("2", ((float) xCenter) + dpToPx(getContext(), 110.0f), ((float) yCenter) + dpToPx(getContext(), 14.0f), this.paint);
        canvas.drawText("1", ((float) xCenter) + dpToPx(getContext(), 110.0f), ((float) yCenter) + dpToPx(getContext(), 40.0f), this.paint);
        // Hour labels sit 15dp below the baseline, each starting 30dp left of its grid column,
        // e.g. -75dp for the column at -45dp.
        canvas.drawText(this.context.getString(R.string.one_hour), ((float) xCenter) - dpToPx(getContext(), 75.0f), ((float) yCenter) + dpToPx(getContext(), 65.0f), this.textPaint);
        canvas.drawText(this.context.getString(R.string.two_hour), ((float) xCenter) - dpToPx(getContext(), 40.0f), ((float) yCenter) + dpToPx(getContext(), 65.0f), this.textPaint);
        canvas.drawText(this.context.getString(R.string.three_hour), ((float) xCenter) + dpToPx(getContext(), -5.0f), ((float) yCenter) + dpToPx(getContext(), 65.0f), this.textPaint);
        canvas.drawText(this.context.getString(R.string.four_hour), ((float) xCenter) + dpToPx(getContext(), 30.0f), ((float) yCenter) + dpToPx(getContext(), 65.0f), this.textPaint);
        canvas.drawText(this.context.getString(R.string.five_hour), ((float) xCenter) + dpToPx(getContext(), 65.0f), ((float) yCenter) + dpToPx(getContext(), 65.0f), this.textPaint);
        // Legend keys: a 6dp-thick, 6dp-long green stroke precedes the charge_current label, and a
        // red one at +5dp precedes the voltage_per_cell label.
        this.paint.setColor(Color.GREEN);
        this.paint.setStrokeWidth(dpToPx(getContext(), 6.0f));
        canvas.drawLine(((float) xCenter) - dpToPx(getContext(), 80.0f), ((float) yCenter) + dpToPx(getContext(), 76.0f), ((float) xCenter) - dpToPx(getContext(), 74.0f), ((float) yCenter) + dpToPx(getContext(), 76.0f), this.paint);
        canvas.drawText(this.context.getString(R.string.charge_current), ((float) xCenter) - dpToPx(getContext(), 69.0f), ((float) yCenter) + dpToPx(getContext(), 80.0f), this.textPaint);
        this.paint.setColor(Color.RED);
        this.paint.setStrokeWidth(dpToPx(getContext(), 6.0f));
        canvas.drawLine(((float) xCenter) + dpToPx(getContext(), 5.0f), ((float) yCenter) + dpToPx(getContext(), 76.0f), ((float) xCenter) + dpToPx(getContext(), 11.0f), ((float) yCenter) + dpToPx(getContext(), 76.0f), this.paint);
        canvas.drawText(this.context.getString(R.string.voltage_per_cell), ((float) xCenter) + dpToPx(getContext(), 16.0f), ((float) yCenter) + dpToPx(getContext(), 80.0f), this.textPaint);
        this.paint.setAntiAlias(true);
        this.paint.setPathEffect(dashPathEffect);
        // Traces use a 1.5dp stroke; the dash set here is replaced by each type branch below
        // before that branch draws anything.
        this.paint.setStrokeWidth(dpToPx(getContext(), 3.0f) / 2.0f);
        Path curvePath = new Path();
        Path middlePath = new Path();
        Path rightPath = new Path();
        Path middleRightPath = new Path();
        Path allPath = new Path();
        // The current trace is split at x +10dp and +68dp so each phase can be drawn solid or
        // dashed. middleRightPath joins the last two segments, and allPath joins the first two.
        curvePath.moveTo(((float) xCenter) - dpToPx(getContext(), 80.0f), ((float) yCenter) + dpToPx(getContext(), 24.0f));
        // The trace rises from (-80, +24)dp to (-45, -61)dp, bends to (-31, -66)dp and then runs
        // flat along y -66dp to +95dp.
        curvePath.lineTo(((float) xCenter) - dpToPx(getContext(), 45.0f), ((float) yCenter) - dpToPx(getContext(), 61.0f));
        curvePath.lineTo(((float) xCenter) - dpToPx(getContext(), 31.0f), ((float) yCenter) - dpToPx(getContext(), 66.0f));
        curvePath.lineTo(((float) xCenter) + dpToPx(getContext(), 10.0f), ((float) yCenter) - dpToPx(getContext(), 66.0f));
        middlePath.moveTo(((float) xCenter) + dpToPx(getContext(), 10.0f), ((float) yCenter) - dpToPx(getContext(), 66.0f));
        middlePath.lineTo(((float) xCenter) + dpToPx(getContext(), 68.0f), ((float) yCenter) - dpToPx(getContext(), 66.0f));
        rightPath.moveTo(((float) xCenter) + dpToPx(getContext(), 68.0f), ((float) yCenter) - dpToPx(getContext(), 66.0f));
        rightPath.lineTo(((float) xCenter) + dpToPx(getContext(), 95.0f), ((float) yCenter) - dpToPx(getContext(), 66.0f));
        middleRightPath.moveTo(((float) xCenter) + dpToPx(getContext(), 10.0f), ((float) yCenter) - dpToPx(getContext(), 66.0f));
        middleRightPath.lineTo(((float) xCenter) + dpToPx(getContext(), 95.0f), ((float) yCenter) - dpToPx(getContext(), 66.0f));
        allPath.moveTo(((float) xCenter) - dpToPx(getContext(), 80.0f), ((float) yCenter) + dpToPx(getContext(), 24.0f));
        allPath.lineTo(((float) xCenter) - dpToPx(getContext(), 45.0f), ((float) yCenter) - dpToPx(getContext(), 61.0f));
        allPath.lineTo(((float) xCenter) - dpToPx(getContext(), 31.0f), ((float) yCenter) - dpToPx(getContext(), 66.0f));
        allPath.lineTo(((float) xCenter) + dpToPx(getContext(), 68.0f), ((float) yCenter) - dpToPx(getContext(), 66.0f));
        // Type 0: all three green segments are solid, so the whole trace from -80 to +95dp is
        // emphasized.
        if (this.type == 0) {
            this.paint.setColor(Color.GREEN);
            this.paint.setPathEffect(null);
            canvas.drawPath(curvePath, this.paint);
            canvas.drawPath(middlePath, this.paint);
            canvas.drawPath(rightPath, this.paint);
        }
        // Type 1: only the last segment, +68 to +95dp, is solid green, and allPath dashes
        // everything before it in white.
        if (this.type == 1) {
            this.paint.setColor(Color.GREEN);
            this.paint.setPathEffect(null);
            canvas.drawPath(rightPath, this.paint);
            this.paint.setColor(Color.WHITE);
            this.paint.setPathEffect(dashPathEffect);
            canvas.drawPath(allPath, this.paint);
        }
        // Type 2: the middle flat segment is solid, and the rise and the final segment are dashed.
        if (this.type == 2) {
            this.paint.setColor(Color.GREEN);
            this.paint.setPathEffect(null);
            canvas.drawPath(middlePath, this.paint);
            this.paint.setColor(Color.WHITE);
            this.paint.setPathEffect(dashPathEffect);
            canvas.drawPath(curvePath, this.paint);
            canvas.drawPath(rightPath, this.paint);
        }
        // Type 3: the rise up to +10dp is solid, and middleRightPath dashes the whole flat part
        // after it.
        if (this.type == 3) {
            this.paint.setColor(Color.GREEN);
            this.paint.setPathEffect(null);
            canvas.drawPath(curvePath, this.paint);
            this.paint.setColor(Color.WHITE);
            this.paint.setPathEffect(dashPathEffect);
            canvas.drawPath(middleRightPath, this.paint);
        }
        Path arrowPath = new Path();
        // Horizontal marker at y -54dp from -29dp back to -78.5dp; it is solid red for types 0 and
        // 3 and dashed white for types 1 and 2.
        arrowPath.moveTo(((float) xCenter) - dpToPx(getContext(), 29.0f), ((float) yCenter) - dpToPx(getContext(), 54.0f));
        arrowPath.lineTo(((float) xCenter) - dpToPx(getContext(), 78.5f), ((float) yCenter) - dpToPx(getContext(), 54.0f));
        // The oval's center is at (+94, -77.5)dp with radii 126 and 122.5dp. Angle 90 is its
        // bottom point (+94, +45)dp, and larger angles sweep clockwise toward the left side. The
        // branches below split the arc at 101 and 131 degrees into three phases.
        this.arcRect = new RectF(((float) xCenter) - dpToPx(getContext(), 32.0f), ((float) yCenter) - dpToPx(getContext(), 200.0f), ((float) xCenter) + dpToPx(getContext(), 220.0f), ((float) yCenter) + dpToPx(getContext(), 45.0f));
        if (this.type == 0) {
            this.paint.setColor(Color.RED);
            this.paint.setPathEffect(null);
            canvas.drawPath(arrowPath, this.paint);
            // Type 0: one solid red sweep from 90 to 169 degrees.
            canvas.drawArc(this.arcRect, 90.0f, 79.0f, false, this.paint);
        }
        if (this.type == 1) {
            this.paint.setColor(Color.RED);
            this.paint.setPathEffect(null);
            // Type 1: 90 to 101 degrees is solid, and the rest, 101 to 170, is dashed white.
            canvas.drawArc(this.arcRect, 90.0f, 11.0f, false, this.paint);
            this.paint.setPathEffect(dashPathEffect);
            this.paint.setColor(Color.WHITE);
            canvas.drawPath(arrowPath, this.paint);
            canvas.drawArc(this.arcRect, 101.0f, 69.0f, false, this.paint);
        }
        if (this.type == 2) {
            this.paint.setColor(Color.RED);
            this.paint.setPathEffect(null);
            // Type 2: 101 to 131 degrees is solid, with 90 to 101 and 131 to 167 dashed on either
            // side.
            canvas.drawArc(this.arcRect, 101.0f, 30.0f, false, this.paint);
            this.paint.setPathEffect(dashPathEffect);
            this.paint.setColor(Color.WHITE);
            canvas.drawPath(arrowPath, this.paint);
            canvas.drawArc(this.arcRect, 90.0f, 11.0f, false, this.paint);
            canvas.drawArc(this.arcRect, 131.0f, 36.0f, false, this.paint);
        }
        if (this.type == 3) {
            this.paint.setColor(Color.RED);
            this.paint.setPathEffect(null);
            canvas.drawPath(arrowPath, this.paint);
            // Type 3: 131 to 169 degrees is solid and 90 to 131 is dashed.
            canvas.drawArc(this.arcRect, 131.0f, 38.0f, false, this.paint);
            this.paint.setPathEffect(dashPathEffect);
            this.paint.setColor(Color.WHITE);
            canvas.drawArc(this.arcRect, 90.0f, 41.0f, false, this.paint);
        }
    }

    /**
     * Any int is accepted; invalidate schedules a redraw that shows the new emphasis.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }
}
