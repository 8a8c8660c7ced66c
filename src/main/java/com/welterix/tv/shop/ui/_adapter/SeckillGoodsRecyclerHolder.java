/*
 * Holds the price, name, card, image and focus-frame views of one card, and SeckillGoodsAdapter
 * assigns these package-private fields right after construction.
 */
package com.welterix.tv.shop.ui._adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SeckillGoodsRecyclerHolder extends RecyclerView.ViewHolder {
    TextView tv_goodsprice,tv_goodsName;
    CardView cv_goods;
    ImageView iv_goods,iv_focuse;

    public SeckillGoodsRecyclerHolder(View itemView) {
        super(itemView);
    }
}
