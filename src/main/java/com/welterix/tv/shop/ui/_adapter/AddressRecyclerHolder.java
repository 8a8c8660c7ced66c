/*
 * A plain holder for one address row; its fields stay null until AddressAdapter.onCreateViewHolder
 * assigns them with findViewById.
 */
package com.welterix.tv.shop.ui._adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AddressRecyclerHolder extends RecyclerView.ViewHolder {
    RelativeLayout rl_address_imain;
    LinearLayout ll_address_amain,ll_address_ymain;
    TextView tv_pca,tv_detailsaddress,tv_name,tv_phone,tv_isdefault;

    public AddressRecyclerHolder(View itemView) {
        super(itemView);
    }

}
