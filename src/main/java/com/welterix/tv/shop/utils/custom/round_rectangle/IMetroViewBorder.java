/*
 * Declares the callbacks a border uses to follow a focused view inside its parent: attach, detach,
 * focus change, scroll, touch-mode change and layout.
 */
package com.welterix.tv.shop.utils.custom.round_rectangle;

import android.view.View;

public interface IMetroViewBorder {

    public void onAttach(View focusView, View parent);

    public void OnDetach(View focusView, View parent);

    public void onFocusChanged(View focusView, View nextFocused, View parent);

    public void onScrollChanged(View focusView, View parent);

    public void onTouchModeChanged(View focusView, View parent, boolean isInTouchMode);

    public void onLayout(View focusView, View parent);

}
