package com.welterix.tv.shop.ui._adapter;

import com.welterix.tv.shop.ui._bean.Bean_Brand;

import java.util.ArrayList;

/**
 * Tabs of TvVerticalTabLayout: one per brand, titled with the brand's name.
 */
public class MenuTabAdapter {

    private ArrayList<Bean_Brand> brands;

    public MenuTabAdapter(ArrayList<Bean_Brand> brands) {
        // Keeps the caller's list, not a copy, so later changes to that list show in the tabs.
        this.brands = brands;
    }

    public int getCount() {
        return brands.size();
    }

    public String getTitle(int position) {
        return brands.get(position).getBrandName();
    }
}
