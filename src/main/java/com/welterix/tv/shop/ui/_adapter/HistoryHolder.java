/*
 * A plain holder for one history card; its fields stay null until
 * HistoryAdapter.onCreateViewHolder assigns them with findViewById.
 */
package com.welterix.tv.shop.ui._adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class HistoryHolder extends RecyclerView.ViewHolder {
    CardView cv_goods;
    ImageView iv_focuse, iv_goods;
    TextView tv_goodsName, tv_goodsprice;

    public HistoryHolder(View itemView) {
        super(itemView);
    }

}
