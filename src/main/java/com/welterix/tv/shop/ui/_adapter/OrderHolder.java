/*
 * A plain holder for one order row; its fields stay null until MineOrderAdapter.onCreateViewHolder
 * assigns them with findViewById.
 */
package com.welterix.tv.shop.ui._adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class OrderHolder extends RecyclerView.ViewHolder {
    ImageView iv_goods;
    TextView tv_goodsName,tv_goods_buycurrent,tv_goods_info,tv_orderstate,tv_goodsStorePrice;
    LinearLayout ll_history_main;
    public OrderHolder(View itemView) {
        super(itemView);
    }

}
