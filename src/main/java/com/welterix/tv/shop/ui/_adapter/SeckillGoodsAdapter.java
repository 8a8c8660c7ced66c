/*
 * Shows seckill goods as focusable cards with an image, a name and a price. Clicking a card copies
 * the item's image, id, seckill storage, store price, seckill price and name into a Bean_Goods. It
 * then opens Ac_Details with that bean and the seckill id. Gaining focus notifies the listener
 * given to setOnItemHasFocuseListener, shows the focus frame and scales the card up, and losing
 * focus reverses the frame and the scale.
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
import com.welterix.tv.shop.ui._bean.Bean_SecKillGoods;
import com.welterix.tv.shop.ui.module.goods.details.Ac_Details;
import com.welterix.tv.shop.utils.LogUtils;

import java.util.List;

public class SeckillGoodsAdapter extends RecyclerView.Adapter<SeckillGoodsRecyclerHolder> {
    private List<Bean_SecKillGoods.GoodsListBean> list;
    private Context context;
    public SeckillGoodsAdapter(List<Bean_SecKillGoods.GoodsListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public SeckillGoodsRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the card itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_card_goods, parent, false);
        SeckillGoodsRecyclerHolder holder = new SeckillGoodsRecyclerHolder(view);
        holder.iv_focuse = view.findViewById(R.id.iv_focuse);
        holder.iv_goods = view.findViewById(R.id.iv_goods);
        holder.tv_goodsName = view.findViewById(R.id.tv_goodsName);
        holder.tv_goodsprice = view.findViewById(R.id.tv_goodsprice);
        holder.cv_goods = view.findViewById(R.id.cv_goods);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SeckillGoodsRecyclerHolder holder, final int position) {
        // With dontAnimate, Glide puts the image in place without its fade-in animation.
        Glide.with(context).load(list.get(position).getGoodsImage()).dontAnimate().into(holder.iv_goods);
        holder.tv_goodsName.setText(list.get(position).getGoodsName());
        // The handler reads list.get(position) at click time, using the position fixed when the
        // card was bound.
        holder.cv_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(list.get(position).getGoodsId());
                Intent intent = new Intent(MyAppliciation.getInstance(), Ac_Details.class);
                Bean_Goods bean_goods = new Bean_Goods();
                bean_goods.setGoodsImage(list.get(position).getGoodsImage());
                bean_goods.setGoodsId(list.get(position).getGoodsId());
                // The detail screen gets seckill values in ordinary fields: the seckill storage
                // becomes the total storage, and the seckill price becomes the market price.
                bean_goods.setGoodsTotalStorage(list.get(position).getSeckillStorage());
                // Appending "" turns the store price into the String that Bean_Goods holds.
                bean_goods.setGoodsStorePrice(list.get(position).getGoodsStorePrice() + "");
                bean_goods.setGoodsMarketPrice(list.get(position).getSeckillPrice());
                bean_goods.setGoodsName(list.get(position).getGoodsName());
                // Bean_Goods is Serializable, which lets it travel in the intent as an extra.
                intent.putExtra("goodsDetails", bean_goods);
                intent.putExtra("SeckillId", list.get(position).getSeckillId());
                // The activity is started from the application object rather than from an
                // Activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyAppliciation.getInstance().startActivity(intent);
            }
        });
        holder.tv_goodsName.setText(list.get(position).getGoodsName());
        // The price reads as the yuan sign, two spaces, and then the seckill price as Java prints
        // it.
        holder.tv_goodsprice.setText("¥  " + list.get(position).getSeckillPrice());
        holder.cv_goods.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mListener != null) {
                        // The listener hears only about focus gains, before the card's look
                        // changes.
                        mListener.onFocuse(v, position);
                    }
                    holder.tv_goodsName.setSelected(true);
                    holder.iv_focuse.setVisibility(View.VISIBLE);
                    // On focus the card grows by 5% over 300 ms, and on loss it shrinks back to
                    // scale 1.0 over the same time.
                    holder.cv_goods.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
                } else {
                    holder.tv_goodsName.setSelected(false);
                    holder.iv_focuse.setVisibility(View.GONE);
                    holder.cv_goods.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * 声明接口
     */
    public interface OnItemHasFocuse {
        void onFocuse(View v, int pos);
    }

    /**
     * Null until set; until then focus still drives the frame and scale but notifies no one.
     */
    private OnItemHasFocuse mListener;

    public void setOnItemHasFocuseListener(OnItemHasFocuse mListener) {
        this.mListener = mListener;
    }
}
