/*
 * Shows a list of Bean_OrderSelect options as rows, each with a name and a check mark, and marks
 * one row at a time. A click first notifies the listener given to setOnItemSelectListener. It then
 * moves the mark by hiding the image held in checkedImage and showing the clicked row's image.
 * When a row is bound, onBindViewHolder sets its mark from selectPosition, and rows with a storage
 * of 0 are disabled.
 */
package com.welterix.tv.shop.ui._adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ui._bean.Bean_OrderSelect;

import java.util.List;

public class OrderSelectAdapter extends RecyclerView.Adapter<OrderSelectHolder> {
    private List<Bean_OrderSelect> list;
    private Context context;
    /**
     * The check-mark image now shown. It is first set when the row at selectPosition is bound, and
     * each click hides it before marking another row.
     */
    private View checkedImage;
    /**
     * The position of the marked row, so a rebound or recycled view shows the mark of its own row.
     */
    private int selectPosition = 0;

    public OrderSelectAdapter(List<Bean_OrderSelect> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public OrderSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent only for layout params and with attachToRoot false, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_orderselect_text, parent, false);
        OrderSelectHolder holder = new OrderSelectHolder(view);
        holder.rl_seletc_item = view.findViewById(R.id.rl_seletc_item);
        holder.tv_seletc_item_name = view.findViewById(R.id.tv_seletc_item_name);
        holder.iv_seletc_item = view.findViewById(R.id.iv_seletc_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(final OrderSelectHolder holder, final int position) {
                final Bean_OrderSelect item = list.get(position);
                holder.tv_seletc_item_name.setText(item.getSpecGoodsSpec());
                // A disabled row receives no click, so its click handler below never runs for an
                // option with no stock.
                if (item.getSpecGoodsStorage()==0) {//库存为0不可选
                    holder.rl_seletc_item.setEnabled(false);
                } else {
                    holder.rl_seletc_item.setEnabled(true);
                }
                // The handler keeps the item and position from bind time. The listener hears
                // first, and then the mark moves.
                holder.rl_seletc_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(item, position);
                        }
                        // Hiding the old mark before showing the new one leaves one visible mark.
                        // For example, clicking row 2 while row 0 is marked hides row 0's image
                        // and sets selectPosition to 2.
                        checkedImage.setVisibility(View.GONE);
                        holder.iv_seletc_item.setVisibility(View.VISIBLE);
                        checkedImage = holder.iv_seletc_item;
                        selectPosition = position;
                    }
                });
                // The picked row (row 0 until a click) is marked and recorded as the current mark;
                // every other bound row is unmarked.
                if (position == selectPosition) {
                    holder.iv_seletc_item.setVisibility(View.VISIBLE);
                    checkedImage = holder.iv_seletc_item;
                } else
                    holder.iv_seletc_item.setVisibility(View.GONE);
                // The row holds the focus, not the name, so the row's focus is copied onto the
                // name's selected state.
                holder.rl_seletc_item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.tv_seletc_item_name.setSelected(true);
                        } else {
                            holder.tv_seletc_item_name.setSelected(false);
                        }
                    }
                });
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * 声明接口
     */
    public interface onItemSelectListener {
        /**
         * Receives the clicked option and its index, before the check mark moves.
         */
        void onItemClick(Bean_OrderSelect orderSelect, int pos);
    }

    /**
     * Null until setOnItemSelectListener is called; until then clicks still move the mark but
     * notify no one.
     */
    private onItemSelectListener mListener;

    public void setOnItemSelectListener(onItemSelectListener mListener) {
        this.mListener = mListener;
    }
}
