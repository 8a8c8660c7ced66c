/*
 * Clips each draw to a circle: the content box is found inside the padding, a centred circle is
 * traced, and the image is drawn within it.
 */
package com.welterix.tv.shop.utils.custom.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is drawn clipped to the largest circle that fits inside its padding.
 */
public class CircleImageView extends ImageView {

    /**
     * The path is reused on every draw instead of being allocated each time.
     */
    private final Path mPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        mPath.reset();
        // For a view of 100×80 with padding 10, w=80 and h=60, so the circle is centred at (50,40)
        // with radius 30.
        mPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Saving first and restoring to this count afterwards keeps the clip from affecting later
        // drawing on the canvas.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
