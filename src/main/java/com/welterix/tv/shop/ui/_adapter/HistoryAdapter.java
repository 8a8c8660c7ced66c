/*
 * Shows browsing-history entries as the same product cards the goods list uses, with focus growth
 * and an overlay, and opens the product details screen on click. Each click builds a new
 * Bean_Goods that carries only the goods id, rather than passing the history bean on.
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
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui._bean.Bean_History;
import com.welterix.tv.shop.ui.module.goods.details.Ac_Details;
import com.welterix.tv.shop.utils.ToastUtil;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {
    private List<Bean_History> list;
    private Context context;

    public HistoryAdapter(List<Bean_History> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the goods card layout, so the holder looks up the same view ids as the goods
        // list's holder.
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_goods, parent, false);
        HistoryHolder holder = new HistoryHolder(view);
        holder.iv_focuse = view.findViewById(R.id.iv_focuse);
        holder.iv_goods = view.findViewById(R.id.iv_goods);
        holder.tv_goodsName = view.findViewById(R.id.tv_goodsName);
        holder.tv_goodsprice = view.findViewById(R.id.tv_goodsprice);
        holder.cv_goods = view.findViewById(R.id.cv_goods);
        return holder;
    }

    @Override
    public void onBindViewHolder(final HistoryHolder holder, final int position) {
        final Bean_History item = list.get(position);
        Glide.with(context).load(item.getGoodsImage()).dontAnimate().into(holder.iv_goods);
        holder.tv_goodsName.setText(item.getGoodsName());
        holder.cv_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty goods id shows an "Error" toast instead of opening details; the id must
                // not be null, since isEmpty is called on it.
                if (!item.getGoodsId().isEmpty()){
                    // Only the goods id is set, so every other field of this bean keeps its
                    // default value when the details screen receives it.
                    Bean_Goods goods=new Bean_Goods();
                    goods.setGoodsId(item.getGoodsId());
                    Intent intent=new Intent(context, Ac_Details.class);
                    // The adapter's context need not be an activity, and NEW_TASK lets
                    // startActivity work from any context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("goodsDetails",goods);
                    context.startActivity(intent);
                }else {
                    ToastUtil.showToast("Error");
                }
            }
        });
        holder.tv_goodsName.setText(list.get(position).getGoodsName());
        // Same price format as the goods cards, e.g. 9.9 shows as "¥  9.9".
        holder.tv_goodsprice.setText("¥  " + list.get(position).getGoodsStorePrice());
        holder.cv_goods.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // No callback here; focus only changes the card's look.
                if (hasFocus) {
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
    public long getItemId(int position) {
        // The id is the position, so it shifts when entries move.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
