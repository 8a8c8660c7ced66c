/*
 * Draws a highlight view over whichever view holds focus. As a global focus listener, it converts
 * the newly focused view's screen rectangle into this layout's coordinates and pads it. It then
 * moves the highlight there, zooms the new view in and zooms the previous one out. Losing focus
 * hides the highlight.
 */
package com.welterix.tv.shop.utils.focus;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * TV focus 框的布局及其动画
 */
public class FocusLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {

    private LayoutParams mFocusLayoutParams;

    private View mFocusView;

    private View mLastView;

    public FocusLayout(Context context, Drawable background) {
        super(context);
        init(context, background);
    }

    private void init(Context context, Drawable background) {
        // Zero size keeps the highlight invisible until the first focus change sizes it.
        mFocusLayoutParams = new LayoutParams(0, 0);
        mFocusView = new View(context);
        mFocusView.setBackground(background);
        addView(mFocusView, mFocusLayoutParams);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        Rect focusRect = new Rect();
        if (newFocus != null) {
            newFocus.getGlobalVisibleRect(focusRect);
            correctLocation(focusRect);
            // Pads 6 px sideways and 2 px vertically, e.g. (100,50,200,90) becomes (94,48,206,92).
            setFocusLocation(focusRect.left -6, focusRect.top -2,
                    focusRect.right +6, focusRect.bottom +2); // 放大的像素
            mFocusView.setVisibility(VISIBLE);

            AnimateFactory.zoomInView(newFocus);
            if (mLastView != null) {
                AnimateFactory.zoomOutView(mLastView);
            }
            mLastView = newFocus;
        } else {
            // mLastView is kept, so it still gets zoomed out on the next focus.
            mFocusView.setVisibility(GONE);
        }
    }

    private void correctLocation(Rect targetRect) {
        Rect layoutRect = new Rect();
        getGlobalVisibleRect(layoutRect);
        // Margins are relative to this layout, so its screen origin is subtracted: screen left 300
        // minus layout left 100 gives 200.
        targetRect.left = targetRect.left - layoutRect.left;
        targetRect.right = targetRect.right - layoutRect.left;
        targetRect.top = targetRect.top - layoutRect.top;
        targetRect.bottom = targetRect.bottom - layoutRect.top;
    }

    protected void setFocusLocation(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        mFocusLayoutParams.width = width;
        mFocusLayoutParams.height = height;
        mFocusLayoutParams.leftMargin = left;
        mFocusLayoutParams.topMargin = top;
        // Direct layout() moves the highlight at once, and the shared params keep it there on
        // later layout passes.
        mFocusView.layout(left, top, right, bottom);
    }

}
