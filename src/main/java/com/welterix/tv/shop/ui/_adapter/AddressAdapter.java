/*
 * Shows a member's saved addresses in a RecyclerView for a focus-driven screen, where a row whose
 * address id is null is drawn as an "add new address" card instead. onBindViewHolder fills the
 * row, grows it on focus, and on click either reports an add request through OnItemHasFocuse or
 * builds a Dialog_OperationAddress for the real address. The dialog's set-default and delete
 * actions post a signed, encrypted request through HttpManager and report success through
 * onDialogClickListener. Its edit action starts Ac_AddressAddnews, and its send action hands the
 * address back. Both listeners are optional and are null-checked before each call.
 */
package com.welterix.tv.shop.ui._adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.BaseResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;
import com.welterix.tv.shop.ui.module.address.Ac_AddressAddnews;
import com.welterix.tv.shop.ui.module.address.Dialog_OperationAddress;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;

import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressRecyclerHolder> {

    private List<Bean_UserAddress> list;
    private BaseFragmentActivity context;
    private OnItemHasFocuse mListener;
    private onDialogClickListener listener;
    /**
     * Only forwarded to Dialog_OperationAddress on each click; the adapter's own binding does not
     * depend on it.
     */
    private  boolean isOrder;



    public AddressAdapter(List<Bean_UserAddress> list, BaseFragmentActivity context, boolean isOrder) {
        this.list = list;
        this.context = context;
        this.isOrder=isOrder;
        LogUtils.e(isOrder+"<<<<");
    }

    @Override
    public AddressRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        AddressRecyclerHolder holder = new AddressRecyclerHolder(view);
        holder.rl_address_imain = view.findViewById(R.id.rl_address_imain);
        holder.ll_address_amain = view.findViewById(R.id.ll_address_amain);
        holder.ll_address_ymain = view.findViewById(R.id.ll_address_ymain);
        holder.tv_pca = view.findViewById(R.id.tv_pca);
        holder.tv_detailsaddress = view.findViewById(R.id.tv_detailsaddress);
        holder.tv_name = view.findViewById(R.id.tv_name);
        holder.tv_phone = view.findViewById(R.id.tv_phone);
        holder.tv_isdefault = view.findViewById(R.id.tv_isdefault);

        return holder;
    }

    @Override
    public void onBindViewHolder(final AddressRecyclerHolder holder, final int position) {
        final Bean_UserAddress item = list.get(position);
        LogUtils.e(">>>"+item);
        // A null address id marks the placeholder row, which shows only the add-new panel and
        // leaves the address text views hidden.
        if (item.getAddressId()!=null){
            holder.ll_address_amain.setVisibility(View.GONE);
            holder.ll_address_ymain.setVisibility(View.VISIBLE);
            holder.tv_pca.setText(item.getAreaInfo());
            holder.tv_detailsaddress.setText(item.getAddress());
            holder.tv_name.setText(item.getTrueName());
            holder.tv_phone.setText(item.getMobPhone());
            // Only the exact string "1" shows the default badge; null or any other value hides it.
            if ("1".equals(item.getIsDefault())) {
                holder.tv_isdefault.setVisibility(View.VISIBLE);
            } else {
                holder.tv_isdefault.setVisibility(View.GONE);
            }
        }else{
            holder.ll_address_amain.setVisibility(View.VISIBLE);
            holder.ll_address_ymain.setVisibility(View.GONE);
        }


        // Gaining focus first reports the position to mListener, then scales the row to 1.05 over
        // 300 ms; losing focus scales it back to 1.00.
        holder.rl_address_imain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mListener != null)
                        mListener.onClick(v, position);
                    holder.rl_address_imain.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
                } else {
                    holder.rl_address_imain.animate().scaleX(1.00f).scaleY(1.00f).setDuration(300).start();
                }
            }
        });
        holder.rl_address_imain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the panel visibility set during binding, so the placeholder
                // row goes to onAddnewClick and any real address gets the dialog.
                if (holder.ll_address_amain.getVisibility()==View.VISIBLE) {
                    if (mListener != null)
                        mListener.onAddnewClick(v, position);
                }else{
                    Dialog_OperationAddress dialog = new Dialog_OperationAddress(context,isOrder);
                    dialog.setOperationListener(new Dialog_OperationAddress.OnOperationListener() {
                        @Override
                        public void onSetDefo() {
                            //设置默认
                            HashMap<String, String> map = new HashMap<String, String>();
                            // The member id is read from the saved user on the application
                            // singleton, so a saved user must be present when this runs.
                            map.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());
                            map.put("addressId", item.getAddressId());
                            map.put("timeStamp", System.currentTimeMillis() + "");
                            // The sign is computed after memberId, addressId and timeStamp are in
                            // and before it is added itself, so it covers those three entries but
                            // not itself.
                            map.put("sign", MakoUtils.getSgin(map));
                            // The map is turned into bytes, encrypted with the public key RSAUtils
                            // loads, then Base64-encoded, and only that string is posted. done()
                            // notifies the dialog listener; error() is empty, so a failed request
                            // leaves everything as it was.
                            HttpManager.getInstance().postTvSetAddressDef(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<BaseResult>() {
                                @Override
                                public void done(int what, BaseResult obj) {
                                    if (listener != null) {
                                        listener.setDef();
                                    }
                                }

                                @Override
                                public void error(String msg) {

                                }
                            });
                        }

                        @Override
                        public void onChange() {
                            //修改地址
                           Intent intent=new Intent(MyAppliciation.getInstance(), Ac_AddressAddnews.class);
                           // The intent is started from the application context, and Android needs
                           // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
                           // context.
                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           // The full bean at this position goes to the edit screen under the key
                           // "AddressBean".
                           intent.putExtra("AddressBean",list.get(position));
                            MyAppliciation.getInstance().startActivity(intent);
                        }
                        @Override
                        public void onDeladdress() {
                            //删除地址
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());
                            map.put("addressId", item.getAddressId());
                            map.put("timeStamp", System.currentTimeMillis() + "");
                            // Same signing and encryption as the set-default request; only the
                            // endpoint differs.
                            map.put("sign", MakoUtils.getSgin(map));
                            HttpManager.getInstance().postTvDelAddress(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<BaseResult>() {
                                @Override
                                public void done(int what, BaseResult obj) {
                                    if (listener != null) {
                                        // The row is not removed here, so refreshing the list is
                                        // up to the listener.
                                        listener.del();
                                    }
                                }

                                @Override
                                public void error(String msg) {

                                }
                            });

                        }

                        @Override
                        public void senOk() {
                            //发货地址
                            if (listener != null) {
                                // Hands back the bound address without any server call.
                                listener.senOk(list.get(position));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the adapter position, so it changes whenever rows move.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Callbacks for focus gain and for a click on the placeholder row; both receive the view and
     * its adapter position.
     */
    public interface OnItemHasFocuse {
        void onClick(View v, int posion);

        void onAddnewClick(View v, int posion);
    }

    public void setOnItemHasFocuseListener(OnItemHasFocuse mListener) {
        this.mListener = mListener;
    }

    public void setOnDialogClickListener(onDialogClickListener listener){
        this.listener=listener;
    }


    /**
     * senOk receives the chosen address, while setDef and del fire only from the done() callback
     * of their server request.
     */
    public interface onDialogClickListener {
        void senOk(Bean_UserAddress bean);

        void setDef();

        void del();
    }
}
