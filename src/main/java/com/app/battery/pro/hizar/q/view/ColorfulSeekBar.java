/*
 * Draws a horizontal bar of overlapping coloured segments. Each segment is a line along the
 * vertical centre from a fixed left inset to an x set by its percent. The segments are painted
 * from last to first, so earlier entries cover later ones where they overlap. Before those
 * flat-capped passes, round-capped lines are drawn for the last segment and, when there are at
 * least two, for the first one, which gives the bar rounded ends. setWrapperColors only stores the
 * list, so it shows on the next redraw.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.battery.pro.hizar.bean.UsageBean;
import com.app.battery.pro.hizar.util.DateUtil;

import java.util.ArrayList;

public class ColorfulSeekBar extends View {
    private ArrayList<ColorSegment> items;
    private Paint paint;

    /**
     * One coloured piece of the bar. Drawing reads percent as a share of 100 of the bar length,
     * and the default colour -1 is opaque white.
     */
    public static final class ColorSegment {
        public UsageBean usage;
        public int color = -1;
        public int max = 100;
        public int percent = 0;
    }

    public ColorfulSeekBar(Context context) {
        super(context);
        initPaint();
    }

    public ColorfulSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Every segment uses this stroke, the result of DateUtil.dpToPx for 10.
        paint.setStrokeWidth((float) DateUtil.dpToPx(getContext(), 10));
    }

    public void setWrapperColors(ArrayList<ColorSegment> arrayList) {
        this.items = arrayList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ColorSegment colorSegment;


        int h = getHeight();
        int w = getWidth();
        // A null list draws nothing. An empty list skips both round-cap passes and the loop.
        if (this.items != null) {
            //新增一个起始圆点，因为有多个色块，所以根据位置，进行变换
            if (this.items.size() > 0) {
                paint.setStrokeCap(Paint.Cap.ROUND);
                // The last segment is drawn round-capped underneath everything, so its cap can
                // show past the flat end drawn later.
                colorSegment = this.items.get(this.items.size() - 1);
                paint.setColor(colorSegment.color);
                // The end x is (w - inset) * percent / 100. With w 1000 and an inset of 12, a
                // percent of 50 ends at 494 and 100 ends at 988.
                canvas.drawLine(
                        (float) DateUtil.dpToPx(getContext(), 6),
                        (float) (h / 2),
                        (w - DateUtil.dpToPx(getContext(), 6)) * (((float) colorSegment.percent) / 100.0f)
                        ,
                        (float) (h / 2),
                        paint
                );
            }
            //如果大于等于2，才进行顶层色块添加，因为起始圆点已经顶向了最后一个色块下面
            if (this.items.size() >= 2) {
                paint.setStrokeCap(Paint.Cap.ROUND);
                // The first segment gets a round cap here, and the flat pass later repaints its
                // body on top.
                colorSegment = this.items.get(0);
                paint.setColor(colorSegment.color);
                canvas.drawLine(
                        (float) DateUtil.dpToPx(getContext(), 6),
                        (float) (h / 2),
                        (w - DateUtil.dpToPx(getContext(), 6)) * (((float) colorSegment.percent) / 100.0f)
                        ,
                        (float) (h / 2),
                        paint
                );
            }

            // Walking backwards paints item 0 last, on top. A later item is visible only where its
            // percent extends past every earlier one.
            for (int i = this.items.size() - 1; i >= 0; i--) {
                colorSegment = this.items.get(i);
                paint.setColor(colorSegment.color);
                // Butt caps end exactly at the computed x, which leaves the round caps from the
                // earlier passes showing at the outer ends.
                paint.setStrokeCap(Paint.Cap.BUTT);
                canvas.drawLine(
                        (float) DateUtil.dpToPx(getContext(), 6),
                        (float) (h / 2),
                        (w - DateUtil.dpToPx(getContext(), 6)) * (((float) colorSegment.percent) / 100.0f)
                        ,
                        (float) (h / 2),
                        paint
                );
            }
        }
    }

}
