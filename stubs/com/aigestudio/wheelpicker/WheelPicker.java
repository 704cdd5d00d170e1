// Stand-in for WheelPicker (com.aigestudio.wheelpicker): a small working wheel; holds the data and the selected position, draws the visible items with the selected one in the middle, and a vertical drag moves the selection.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private int selected;
    private int visibleItemCount = 5;
    private int itemSpace = 20;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int indicatorColor = Color.GRAY;
    private boolean cyclic;
    private boolean indicator;
    private float lastY;
    private float dragOffset;

    public WheelPicker(Context context) { this(context, null); }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        setSelectedItemPosition(selected);
    }

    public int getCurrentItemPosition() { return selected; }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        dragOffset = 0f;
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; invalidate(); }

    public void setIndicator(boolean indicator) { this.indicator = indicator; invalidate(); }

    public void setItemTextColor(int color) { itemTextColor = color; invalidate(); }

    public void setSelectedItemTextColor(int color) { selectedItemTextColor = color; invalidate(); }

    public void setIndicatorColor(int color) { indicatorColor = color; invalidate(); }

    private float itemHeight() { return paint.getTextSize() + itemSpace; }

    // The position delta steps away from the selection, wrapped when cyclic; -1 when it falls off the ends.
    private int positionAt(int delta) {
        int size = data.size();
        int position = selected + delta;
        if (cyclic) return ((position % size) + size) % size;
        return position < 0 || position >= size ? -1 : position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (paint.measureText("0000") + getPaddingLeft() + getPaddingRight());
        int height = (int) (visibleItemCount * itemHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float itemHeight = itemHeight();
        if (indicator) {
            paint.setColor(indicatorColor);
            canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
            canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        }
        if (data.isEmpty()) return;
        int half = visibleItemCount / 2 + 1;
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        for (int delta = -half; delta <= half; delta++) {
            int position = positionAt(delta);
            if (position < 0) continue;
            paint.setColor(delta == 0 ? selectedItemTextColor : itemTextColor);
            float y = centerY + delta * itemHeight + dragOffset + baseline;
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f, y, paint);
        }
    }

    // Dragging by one item height moves the selection by one: down shows earlier items, up later ones.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                while (Math.abs(dragOffset) >= itemHeight / 2) {
                    int step = dragOffset > 0 ? -1 : 1;
                    int position = positionAt(step);
                    if (position < 0) {
                        dragOffset = 0f;
                        break;
                    }
                    selected = position;
                    dragOffset += step * itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0f;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
