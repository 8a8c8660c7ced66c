/*
 * Holds the name, check-mark and row views of one option row, and OrderSelectAdapter assigns these
 * package-private fields right after construction.
 */
package com.welterix.tv.shop.ui._adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class OrderSelectHolder extends RecyclerView.ViewHolder {
    TextView tv_seletc_item_name;
    ImageView iv_seletc_item;

    RelativeLayout rl_seletc_item;

    public OrderSelectHolder(View itemView) {
        super(itemView);
    }
}
