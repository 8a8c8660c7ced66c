package com.welterix.tv.shop.utils.custom.focus_widget_recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A focus border (its background is the border image). attachTo adds it on top of the activity's
 * content frame and from then on it covers the focused view of the attached group, following it
 * through focus, layout and scroll changes; it hides when the focus leaves the group or the
 * screen goes into touch mode. X is the kind of view it frames.
 */
public class MetroViewBorderImpl<X extends View> extends View implements IMetroViewBorder,
        ViewTreeObserver.OnGlobalFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnTouchModeChangeListener {

    private ViewGroup mParent;
    private X mTarget;

    public MetroViewBorderImpl(Context context) {
        super(context);
        // Stays invisible until moveTo has placed it over a target.
        setVisibility(INVISIBLE);
    }

    public void attachTo(ViewGroup group) {
        mParent = group;
        ViewGroup content = group.getRootView().findViewById(android.R.id.content);
        // Added last to the content frame, so it draws over the layout. Size is 0 until moveTo
        // sets the target's size.
        content.addView(this, new FrameLayout.LayoutParams(0, 0));
        ViewTreeObserver observer = group.getViewTreeObserver();
        observer.addOnGlobalFocusChangeListener(this);
        observer.addOnGlobalLayoutListener(this);
        observer.addOnScrollChangedListener(this);
        observer.addOnTouchModeChangeListener(this);
        // Frames a view already focused at attach time, if it is inside the group.
        onAttach(group, group.findFocus());
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        onFocusChanged(mParent, oldFocus, newFocus);
    }

    @Override
    public void onGlobalLayout() {
        // Follows the last framed target, not the focus, when the layout changes.
        onLayout(mParent, mTarget);
    }

    @Override
    public void onScrollChanged() {
        onScrollChanged(mParent, mTarget);
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        // Reads mParent, so this only works after attachTo.
        onTouchModeChanged(mParent, mParent.findFocus(), isInTouchMode);
    }

    @Override
    public void onLayout(View parent, View child) {
        moveTo(child);
    }

    @Override
    public void onScrollChanged(View parent, View child) {
        moveTo(child);
    }

    @Override
    public void onAttach(View parent, View child) {
        moveTo(child);
    }

    @Override
    public void OnDetach(View parent, View child) {
        mTarget = null;
        setVisibility(INVISIBLE);
    }

    @Override
    public void onFocusChanged(View parent, View oldFocus, View newFocus) {
        if (isInside(parent, newFocus)) {
            moveTo(newFocus);
        } else {
            // Focus left the group, so the border hides instead of framing a view outside it.
            OnDetach(parent, oldFocus);
        }
    }

    @Override
    public void onTouchModeChanged(View parent, View child, boolean isInTouchMode) {
        if (isInTouchMode) {
            // No focus border in touch mode. Leaving touch mode frames the group's focused view
            // again.
            OnDetach(parent, child);
        } else {
            onAttach(parent, child);
        }
    }

    private static boolean isInside(View parent, View view) {
        while (view != null) {
            if (view == parent) {
                return true;
            }
            // Walks up the parents and ends at the root, whose parent is not a View.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    /** Places the border over the given view, in the coordinates of the frame that holds it. */
    @SuppressWarnings("unchecked")
    private void moveTo(View target) {
        // getParent is null before attachTo. Views outside the group are not framed.
        if (target == null || getParent() == null || !isInside(mParent, target)) {
            return;
        }
        // Unchecked cast: any view inside the group is taken as X.
        mTarget = (X) target;
        int[] to = new int[2];
        int[] from = new int[2];
        target.getLocationInWindow(to);
        ((View) getParent()).getLocationInWindow(from);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only a real size change asks for a layout, or every global layout would start another.
        if (lp.width != target.getWidth() || lp.height != target.getHeight()) {
            lp.width = target.getWidth();
            lp.height = target.getHeight();
            setLayoutParams(lp);
        }
        setTranslationX(to[0] - from[0]);
        setTranslationY(to[1] - from[1]);
        setVisibility(VISIBLE);
    }
}
