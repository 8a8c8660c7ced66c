package com.weigan.loopview;

// Stand-in for the LoopView library: a wheel picker drawing a few rows of text with the selected
// row in the middle. The caller moves the selection with setCurrentPosition (the address dialog
// takes the remote's keys); it wraps around at the ends unless setNotLoop() was called.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ROWS = 5;
    private static final int COLOR_SELECTED = 0xFFFF8800;
    private static final int COLOR_OTHER = 0xFF999999;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<String>();
    private int selected;
    private boolean loop = true;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    /** Replaces the rows and selects the first one. */
    public void setItems(List<String> list) {
        items = list != null ? new ArrayList<String>(list) : new ArrayList<String>();
        selected = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return selected;
    }

    /** Out-of-range positions wrap around, or stop at the ends after setNotLoop(). */
    public void setCurrentPosition(int position) {
        int n = items.size();
        if (n == 0) return;
        position = loop ? ((position % n) + n) % n : Math.max(0, Math.min(n - 1, position));
        if (position != selected) {
            selected = position;
            invalidate();
        }
    }

    private float rowHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, paint.measureText(item));
        }
        int w = (int) (widest + paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int h = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        float row = rowHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float baseline = -(paint.ascent() + paint.descent()) / 2;

        // Lines above and below the selected row, orange while the wheel has focus.
        paint.setColor(isFocused() ? COLOR_SELECTED : COLOR_OTHER);
        paint.setStrokeWidth(2);
        canvas.drawLine(0, cy - row / 2, getWidth(), cy - row / 2, paint);
        canvas.drawLine(0, cy + row / 2, getWidth(), cy + row / 2, paint);
        if (n == 0) return;

        int half = VISIBLE_ROWS / 2;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (loop) {
                // With few items a wrapped row would repeat one already drawn.
                if (Math.abs(i) * 2 >= n && i != 0) continue;
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            paint.setColor(i == 0 ? COLOR_SELECTED : COLOR_OTHER);
            paint.setFakeBoldText(i == 0);
            paint.setAlpha(255 - Math.abs(i) * 70);
            canvas.drawText(items.get(index), cx, cy + i * row + baseline, paint);
        }
        paint.setFakeBoldText(false);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }
}
