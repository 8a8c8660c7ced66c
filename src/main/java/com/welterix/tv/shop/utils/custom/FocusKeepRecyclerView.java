/*
 * The row records the adapter position of the child that took focus last. focusSearch answers a
 * left or right move that would leave the items with the current card. addFocusables offers only
 * the remembered card when focus enters from outside the row.
 */
package com.welterix.tv.shop.utils.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A horizontal home row that keeps the focus: left/right at the row ends stay on the focused
 * card, and focus coming back into the row lands on the card focused last.
 */
public class FocusKeepRecyclerView extends RecyclerView {

    private int mLastFocusPosition = NO_POSITION;

    public FocusKeepRecyclerView(Context context) {
        super(context);
    }

    public FocusKeepRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusKeepRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // This is NO_POSITION if the child has no adapter position, for example while it is being
        // removed.
        mLastFocusPosition = getChildAdapterPosition(child);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // A right move from the last card finds either nothing or a view outside any item, so the
        // focused card is returned and the focus stays put.
        if ((direction == FOCUS_LEFT || direction == FOCUS_RIGHT)
                && (next == null || findContainingItemView(next) == null)) {
            return focused;
        }
        return next;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // This only applies while focus is outside the row, so moves within the row are left
        // alone.
        if (!hasFocus() && mLastFocusPosition != NO_POSITION) {
            // The holder is null when the remembered card is scrolled off screen, and the normal
            // search is used.
            ViewHolder holder = findViewHolderForAdapterPosition(mLastFocusPosition);
            if (holder != null) {
                int before = views.size();
                holder.itemView.addFocusables(views, direction, focusableMode);
                // If the card adds no focusable views, all children are offered instead.
                if (views.size() > before) {
                    return;
                }
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }
}
