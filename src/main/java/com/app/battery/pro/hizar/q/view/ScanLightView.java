/*
 * Draws a translucent light band at currentY and keeps it only inside a circle, using a DST_IN
 * mask in an offscreen layer. The caller animates it with setDirect (2 for the downward band, 1
 * for the upward one) and setCurrentY, which redraws. Band bitmaps are rebuilt on each size
 * change, and the mask is rebuilt lazily.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ScanLightView extends View {
    private PorterDuffXfermode maskXfermode;
    private Paint layerPaint;
    /**
     * Top of the band in pixels, given by the caller.
     */
    private int currentY;
    /**
     * Values other than 1 and 2 draw no band, only the mask.
     */
    private int direction;
    private Paint circlePaint;
    private Bitmap downBandBitmap;
    private Bitmap upBandBitmap;
    private Bitmap maskBitmap;

    public ScanLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.BLACK);
        // The mask keeps the scan light only where the circle is drawn.
        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * The scan light: a band a quarter of the view high that fades towards the side it came from
     * (downBandBitmap while moving down, upBandBitmap while moving up).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects non-positive sizes.
        if (w <= 0 || h <= 0) {
            return;
        }
        // For example, a height of 400 gives a 100 px band. max keeps it at least 1 px when h is
        // below 4.
        int band = Math.max(1, h / 4);
        downBandBitmap = lightBand(w, band, Color.TRANSPARENT, 0x99FFFFFF);
        upBandBitmap = lightBand(w, band, 0x99FFFFFF, Color.TRANSPARENT);
        // Cleared so onDraw rebuilds the mask at the new size.
        maskBitmap = null;
    }

    /**
     * Fills a w by h bitmap with a vertical gradient from the top colour to the bottom colour.
     */
    private static Bitmap lightBand(int w, int h, int top, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, h, top, bottom, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, w, h, paint);
        return bitmap;
    }

    /**
     * Returns a view-sized bitmap with an opaque circle of radius width/2 centred at (width/2,
     * width/2), painted with circlePaint. Only its alpha matters to DST_IN.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        int centreX = getWidth() / 2;
        int centreY = getWidth() / 2;
        canvas.drawCircle(centreX, centreY, getWidth() / 2, circlePaint);
        return bitmap;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer makes DST_IN mask only the band and not whatever lies behind the
        // view.
        int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
        // Direction 2 draws downBandBitmap and 1 upBandBitmap; recycled bitmaps are skipped.
        if (direction == 2 && downBandBitmap != null && !downBandBitmap.isRecycled()) {
            canvas.drawBitmap(downBandBitmap, 0, currentY, layerPaint);
        } else if (direction == 1 && upBandBitmap != null && !upBandBitmap.isRecycled()) {
            canvas.drawBitmap(upBandBitmap, 0, currentY, layerPaint);
        }

        layerPaint.setXfermode(maskXfermode);
        if (maskBitmap == null) {
            maskBitmap = getBitmap();
        }
        canvas.drawBitmap(maskBitmap, 0, 0, layerPaint);
        // layerPaint also draws the band, so the mode is reset for the next frame.
        layerPaint.setXfermode(null);

        canvas.restoreToCount(saveLayer);

    }

    /**
     * setDirect does not invalidate, so a new direction shows on the next setCurrentY or redraw.
     */
    public void setCurrentY(int currentY) {
        this.currentY = currentY;
        invalidate();
    }

    public void setDirect(int direct) {
        this.direction = direct;
    }
}
