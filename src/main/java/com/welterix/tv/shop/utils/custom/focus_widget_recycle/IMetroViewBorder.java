package com.welterix.tv.shop.utils.custom.focus_widget_recycle;

import android.view.View;

/**
 * Callbacks a border decoration gets from the parent that hosts it, so it can follow the focused
 * child through layout, scroll, focus and touch-mode changes. OnDetach starts with a capital
 * letter, unlike the other methods.
 */
public interface IMetroViewBorder {
	/**
	 * call back function when child view's layout finish
	 * @param parent
	 * @param child
	 */
	public void onLayout(View parent,View child);
	
	/**
	 * call back function when scroll about android:scrollX,android:scrollY has changed
	 * @param parent
	 * @param child
	 */
	public void onScrollChanged(View parent,View child);
	
	/**
	 * call back function when child view onFocusChange,when parent is first init
	 * @param parent
	 * @param child
	 */
	public void onAttach(View parent,View child);
	
	/**
	 * call back function when child view onFocusChange,when parent is released
	 * @param parent
	 * @param child
	 */
	public void OnDetach(View parent,View child);
	
	/**
	 * call back function when child view onFocusChange
	 * @param parent
	 * @param oldFocus
	 * @param newFocus
	 */
	public void onFocusChanged(View parent,final View oldFocus,final View newFocus);
	
	/**
	 * call back function when child is onTouchModeChanged
	 * @param parent
	 * @param child
	 * @param isInTouchMode
	 */
	public void onTouchModeChanged(View parent,View child,boolean isInTouchMode);
}
