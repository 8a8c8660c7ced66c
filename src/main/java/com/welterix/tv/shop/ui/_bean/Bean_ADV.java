package com.welterix.tv.shop.ui._bean;

import java.util.List;

/**
 * The home banner: its ads, of which the home page shows the first three.
 */
public class Bean_ADV {

    private List<Bean_ADV_res> advList;

    public List<Bean_ADV_res> getAdvList() {
        // Null when the reply has no advList, so check before taking three.
        return advList;
    }
}
