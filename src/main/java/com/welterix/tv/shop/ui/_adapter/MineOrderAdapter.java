/*
 * Lists a member's orders. Each row shows the first goods entry of the order, with its image,
 * name, spec and count, plus the order total and a label for the order state. Clicking a row
 * disables it, then 200 ms later enables it again and opens Ac_MineOrderDetails with the whole
 * Bean_Order.
 */
package com.welterix.tv.shop.ui._adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.ui._bean.Bean_Order;
import com.welterix.tv.shop.ui.module.order.Ac_MineOrderDetails;

import java.util.List;

public class MineOrderAdapter extends RecyclerView.Adapter<OrderHolder> {
    private List<Bean_Order> list;
    private Context context;

    public MineOrderAdapter(List<Bean_Order> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_order, parent, false);
        OrderHolder holder = new OrderHolder(view);
        holder.ll_history_main = view.findViewById(R.id.ll_history_main);
        holder.iv_goods = view.findViewById(R.id.iv_goods);
        holder.tv_goodsName = view.findViewById(R.id.tv_goodsName);
        holder.tv_goods_buycurrent = view.findViewById(R.id.tv_goods_buycurrent);
        holder.tv_goods_info = view.findViewById(R.id.tv_goods_info);
        holder.tv_orderstate = view.findViewById(R.id.tv_orderstate);
        holder.tv_goodsStorePrice = view.findViewById(R.id.tv_goodsStorePrice);
        return holder;
    }

    @Override
    public void onBindViewHolder(final OrderHolder holder, final int position) {
        final Bean_Order item = list.get(position);
        // Every goods field in the row comes from index 0, so an order with several goods shows
        // only the first, and an empty goods list throws here.
        Glide.with(context).load(item.getOrderGoodsList().get(0).getGoodsImage()).dontAnimate().into(holder.iv_goods);
        holder.tv_goodsName.setText(item.getOrderGoodsList().get(0).getGoodsName());
        holder.tv_goods_info.setText(item.getOrderGoodsList().get(0).getSpecInfo());
        // The amount is the whole order's total, not the first goods entry's price.
        holder.tv_goodsStorePrice.setText("¥ " + item.getOrderAmount());
        // The count is prefixed with "x", e.g. 3 shows as "x3".
        holder.tv_goods_buycurrent.setText("x" + item.getOrderGoodsList().get(0).getGoodsNum());
        // The state is turned into text by concatenation and matched against the codes, e.g. 20
        // gives the pending-delivery label; any other value, such as "50", clears the label.
        switch (item.getOrderState() + "") {
            case "0":
                holder.tv_orderstate.setText("订单状态：" + context.getString(R.string.Order_canceled));
                break;
            case "10":
                holder.tv_orderstate.setText("订单状态：" + "待付款");
                break;
            case "20":
                holder.tv_orderstate.setText("订单状态：" + context.getString(R.string.Order_pendingdelivery));
                break;
            case "30":
                holder.tv_orderstate.setText("订单状态：" + context.getString(R.string.Order_waitreceived));
                break;
            case "40":
                holder.tv_orderstate.setText("订单状态：" + context.getString(R.string.Order_ealdDone));
                break;
            default:
                holder.tv_orderstate.setText("");
                break;
        }



        holder.ll_history_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖动
                holder.ll_history_main.setEnabled(false);
                // onClick runs on the main thread, so this Handler posts to the main looper. While
                // the row is disabled, repeated clicks in the 200 ms window are ignored and only
                // one details screen opens.
                new Handler().postDelayed((new Runnable() {
                    @Override
                    public void run() {
                        holder.ll_history_main.setEnabled(true);
                        Intent intent = new Intent(MyAppliciation.getInstance(), Ac_MineOrderDetails.class);
                        // The whole order bean is passed as the "Bean_Order" extra, so it must be
                        // Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra("Bean_Order", item);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyAppliciation.getInstance().startActivity(intent);

                    }
                }), 200);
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
}
