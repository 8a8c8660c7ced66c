/*
 * Reports each scroll position change, after ScrollView has handled it, to at most one listener.
 * Setting a listener replaces the old one, and null stops the reports.
 */
package com.welterix.tv.shop.utils.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position to a listener.
 */
public class SlideHolderScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    public SlideHolderScrollView(Context context) {
        super(context);
    }

    public SlideHolderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideHolderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The super call goes first, so the listener sees the view's new scroll state.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * The callback passes the view itself, so one listener can tell several scroll views apart.
     */
    public interface ScrollViewListener {
        void onScrollChanged(SlideHolderScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
