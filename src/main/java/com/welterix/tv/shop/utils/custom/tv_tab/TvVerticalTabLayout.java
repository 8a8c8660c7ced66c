/*
 * Shows a MenuTabAdapter's titles as a column of TabView children inside a ScrollView and tracks
 * one selected index. Focus gain and clicks both go through selectTab, which moves the selected
 * state from the old child to the new one and then notifies every listener; hitting the tab that
 * is already selected sends onTabReselected instead. addFocusables sends focus that enters from
 * outside to the selected tab. setTabAdapter has to run before setTabSelected, because every index
 * points into the children it creates.
 */
package com.welterix.tv.shop.utils.custom.tv_tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welterix.tv.shop.ui._adapter.MenuTabAdapter;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.widget.TabView;

/**
 * A scrolling vertical list of tabs for the remote. A tab is selected when it gets the focus or
 * is clicked: the listeners hear onTabSelected when the selection moves to it and onTabReselected
 * when it already was the selected tab.
 */
public class TvVerticalTabLayout extends ScrollView {

    private static final int COLOR_FOCUSED = 0xFFFF8C00;
    /**
     * White at alpha 0x33 (51 of 255, about 20%), so a selected tab without focus is only faintly
     * lit.
     */
    private static final int COLOR_SELECTED = 0x33FFFFFF;

    /**
     * A ScrollView takes only one direct child, so every tab goes into this column.
     */
    private LinearLayout mTabs;
    private List<OnTabSelectedListener> mListeners = new ArrayList<>();
    /**
     * The selected child's index, or -1 when there is none: before any adapter is set, or when the
     * adapter is empty.
     */
    private int mSelected = -1;

    public TvVerticalTabLayout(Context context) {
        super(context);
        init(context);
    }

    public TvVerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TvVerticalTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.VERTICAL);
        // A wrap_content height lets the column grow taller than the view, which is what lets the
        // ScrollView scroll it.
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    /** Replaces the tabs with the adapter's; tab 0 starts selected without telling the listeners. */
    public void setTabAdapter(MenuTabAdapter adapter) {
        mTabs.removeAllViews();
        // Reset before any tab is added, so a stale index can never point at a removed child.
        mSelected = -1;
        // 12dp in pixels; at xhdpi, density 2.0, this gives 24 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabView tab = new TabView(getContext(), adapter.getTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(20);
            tab.setPadding(pad, pad, pad, pad);
            tab.setSingleLine(true);
            tab.setFocusable(true);
            // A state list uses the first entry that matches, so a focused tab is white even when
            // it is also selected; a selected tab is orange, and any other tab is light gray.
            tab.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_selected}, {}},
                    new int[]{Color.WHITE, COLOR_FOCUSED, Color.LTGRAY}));
            // Uses the same order as the text colors: focused gives opaque orange, selected gives
            // the faint white, and anything else is transparent.
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(COLOR_FOCUSED));
            background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(COLOR_SELECTED));
            background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            tab.setBackground(background);
            // Only gaining focus selects. When focus leaves the column, the last focused tab stays
            // selected.
            tab.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        selectTab(position);
                    }
                }
            });
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // With an empty adapter no tab is selected and mSelected stays -1.
        if (mTabs.getChildCount() > 0) {
            mSelected = 0;
            // This only sets the drawable state; no listener is called for this first selection.
            mTabs.getChildAt(0).setSelected(true);
        }
    }

    /** Focus coming in from outside goes to the selected tab, not to the one nearest the view it leaves. */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // When focus is already inside, or nothing is selected, the normal search over all tabs
        // applies. For example, with tab 3 selected and focus moving in from the right, tab 3 is
        // the only candidate, even if tab 0 sits nearer.
        if (hasFocus() || mSelected < 0) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            mTabs.getChildAt(mSelected).addFocusables(views, direction, focusableMode);
        }
    }

    /** Moves the focus to the tab (which selects it) and selects it directly if that did not. */
    public void setTabSelected(int position) {
        // The position must be a valid child index. If this call moves the focus, the tab's focus
        // listener runs selectTab and updates mSelected.
        mTabs.getChildAt(position).requestFocus();
        // The check is needed when requestFocus changed nothing (the tab is already focused or
        // cannot take focus). Without it, a tab just selected by the focus listener would at once
        // get an extra onTabReselected.
        if (position != mSelected) {
            selectTab(position);
        }
    }

    private void selectTab(int position) {
        // The cast holds because setTabAdapter adds only TabView children.
        TabView tab = (TabView) mTabs.getChildAt(position);
        // On reselection nothing changes: no drawable state, no index, only the listeners hear it.
        if (position == mSelected) {
            for (OnTabSelectedListener listener : mListeners) {
                listener.onTabReselected(tab, position);
            }
            return;
        }
        if (mSelected >= 0) {
            mTabs.getChildAt(mSelected).setSelected(false);
        }
        tab.setSelected(true);
        // The index is updated before the listeners run, so a listener that calls setTabSelected
        // again sees the new selection.
        mSelected = position;
        for (OnTabSelectedListener listener : mListeners) {
            listener.onTabSelected(tab, position);
        }
    }

    /**
     * onTabSelected fires when the selection moves to a tab. onTabReselected fires when focus or a
     * click lands on the tab that was already selected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
