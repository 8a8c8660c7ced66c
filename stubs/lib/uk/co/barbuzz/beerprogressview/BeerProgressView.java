package uk.co.barbuzz.beerprogressview;

// Stand-in for the BeerProgressView library: a level that fills from the bottom, progress/max of
// the height, over a light background. max comes from android:max in the layout (default 100).

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BeerProgressView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public BeerProgressView(Context context) {
        this(context, null);
    }

    public BeerProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
            max = a.getInt(0, 100);
            a.recycle();
        }
        if (max <= 0) max = 100;
        fill.setColor(0xFFF5B335);
    }

    public void setBeerProgress(int beerProgress) {
        progress = Math.max(0, Math.min(max, beerProgress));
        invalidate();
    }

    /**
     * Only a flat level over a plain background is painted here, with no animation, whereas the
     * library's view also draws rising bubbles in the beer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFFFF8E7);
        float level = getHeight() * (progress / (float) max);
        canvas.drawRect(0, getHeight() - level, getWidth(), getHeight(), fill);
    }
}
