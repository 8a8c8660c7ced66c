/*
 * Binds a list of Bean_Goods into focusable product cards showing image, name and price, and opens
 * Ac_Details with the clicked product. A focus listener enlarges the card, shows the focus overlay
 * and reports the position through the optional OnItemHasFocuse callback.
 */
package com.welterix.tv.shop.ui._adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui.module.goods.details.Ac_Details;
import com.welterix.tv.shop.utils.LogUtils;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsRecyclerHolder> {
    private List<Bean_Goods> list;
    private Context context;
    private OnItemHasFocuse mListener;

    public GoodsAdapter(List<Bean_Goods> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public GoodsRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_goods, parent, false);
        GoodsRecyclerHolder holder = new GoodsRecyclerHolder(view);
        holder.iv_focuse = view.findViewById(R.id.iv_focuse);
        holder.iv_goods = view.findViewById(R.id.iv_goods);
        holder.tv_goodsName = view.findViewById(R.id.tv_goodsName);
        holder.tv_goodsprice = view.findViewById(R.id.tv_goodsprice);
        holder.cv_goods = view.findViewById(R.id.cv_goods);
        return holder;
    }

    @Override
    public void onBindViewHolder(final GoodsRecyclerHolder holder, final int position) {
        // Glide loads the image asynchronously into the card's image view, and dontAnimate skips
        // its crossfade.
        Glide.with(context).load(list.get(position).getGoodsImage()).dontAnimate().into(holder.iv_goods);
        holder.tv_goodsName.setText(list.get(position).getGcName());
        holder.cv_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(list.get(position).getGoodsId());
                // Built on the application context, so FLAG_ACTIVITY_NEW_TASK is added below; the
                // list item itself is the goodsDetails extra.
                Intent intent=new Intent(MyAppliciation.getInstance(), Ac_Details.class);
                // The bean is passed by Java serialization, so Bean_Goods must be Serializable.
                intent.putExtra("goodsDetails",list.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyAppliciation.getInstance().startActivity(intent);
            }
        });
        holder.tv_goodsName.setText(list.get(position).getGoodsName());
        // The price follows a yuan sign and two spaces, e.g. a price of 12.5 shows as "¥  12.5".
        holder.tv_goodsprice.setText("¥  " + list.get(position).getGoodsStorePrice());
        holder.cv_goods.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the overlay appears and the card grows to 1.05 over 300 ms; on blur
                // both revert, so a card does not stay enlarged after focus leaves.
                if (hasFocus) {
                    if (mListener != null)
                        mListener.onFocuse(v, position);
                    holder.tv_goodsName.setSelected(true);
                    holder.iv_focuse.setVisibility(View.VISIBLE);
                    holder.cv_goods.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
                } else {
                    holder.tv_goodsName.setSelected(false);
                    holder.iv_focuse.setVisibility(View.GONE);
                    holder.cv_goods.animate().scaleX(1.00f).scaleY(1.00f).setDuration(300).start();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    public void setOnItemHasFocuseListener(OnItemHasFocuse mListener) {
        this.mListener = mListener;
    }

    /**
     * Single callback, fired only on focus gain, with the focused card and its adapter position.
     */
    public interface OnItemHasFocuse {
        void onFocuse(View v, int posion);
    }
}
