package com.welterix.tv.shop.utils.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The goods grid of Fm_Goods. Down from the last row keeps the focus in the grid instead of
 * letting it jump out; the next page loads when the grid settles at its end.
 */
public class TvRecyclerView extends RecyclerView {

    public TvRecyclerView(Context context) {
        super(context);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // Down from the last row finds no grid item, so focus stays put. Other directions may
        // still leave the grid.
        if (direction == FOCUS_DOWN && (next == null || findContainingItemView(next) == null)) {
            return focused;
        }
        return next;
    }
}
