/*
 * Horizontal TV list of the user's addresses, always ending in a blank "add new" placeholder item.
 * Each onResume resets the list to that placeholder and fetches the addresses, inserting them
 * ahead of it. Adapter callbacks scroll the focused item into view, open the add screen, and
 * reload after a delete or a change of default. When opened with isOrder, choosing "send" returns
 * the address with result code 101 and closes the screen.
 */
package com.welterix.tv.shop.ui.module.address;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._adapter.AddressAdapter;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地址管理页面,如果是订单页面过来的需要有结果返回
 */
public class Ac_AddressManager extends BaseFragmentActivity {
    private RecyclerView rl_address;
    /**
     * Shared with the adapter; the last entry is the blank placeholder added by clearList, and
     * fetched addresses are inserted before it.
     */
    private ArrayList<Bean_UserAddress> aList = new ArrayList<>();
    private AddressAdapter adapter;
    private boolean isOrder;

    @Override
    protected void initManager() {
        setContentView(R.layout.ac_address_manager);
    }

    @Override
    protected void bindView() {
        rl_address = findViewById(R.id.rl_address);
        // Read before the adapter is built because the adapter is given this flag.
        isOrder = getIntent().getBooleanExtra("isOrder", false);
        adapter = new AddressAdapter(aList, Ac_AddressManager.this, isOrder);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rl_address.setLayoutManager(linearLayoutManager);
        adapter.setHasStableIds(true);
        rl_address.setAdapter(adapter);
        rl_address.setItemAnimator(null);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemHasFocuseListener(new AddressAdapter.OnItemHasFocuse() {
            @Override
            public void onClick(View view, int position) {
                // With size 6 (five addresses plus the placeholder), positions 2 and 3 are
                // centered, 0 and 1 scroll to the start, and 4 and 5 scroll to the end; with 3 or
                // fewer items nothing scrolls.
                int size = aList.size();
                if (size > 3) {
                    if (position > 1 && position < size - 2) {
                        moveToCenter(view);
                    } else if (position >= 0 && position < 2) {
                        rl_address.smoothScrollToPosition(0);
                    } else {
                        rl_address.smoothScrollToPosition(size - 1);
                    }
                }
            }

            @Override
            public void onAddnewClick(View view, int position) {
                // No address extra is passed, so the add screen saves a new entry; the list
                // reloads in onResume when it returns.
                mStartActivity(Ac_AddressAddnews.class);
            }
        });
        adapter.setOnDialogClickListener(new AddressAdapter.onDialogClickListener() {
            @Override
            public void del() {
                // When the deleted address was the last real one (it and the placeholder are
                // listed), it is trimmed locally so that only the placeholder remains.
                if (aList.size() == 2) {
                    aList.remove(0);
                    adapter.notifyDataSetChanged();
                }else {
                    // Otherwise the whole list is reset and fetched again.
                    clearList();
                    getAddressList();
                }
            }

            @Override
            public void setDef() {
                // A new default may reorder or relabel entries, so the list is fetched again.
                clearList();
                getAddressList();
            }

            @Override
            public void senOk(Bean_UserAddress userAddress) {
                Intent intent = new Intent();
                intent.putExtra("resultAddress", userAddress);
                // The caller receives result code 101 with the chosen address under
                // "resultAddress".
                setResult(101, intent);
                finish();
            }
        });
    }

    // Scrolls the list so the given item ends up centered on screen
    private void moveToCenter(View itemView) {
        // Takes the item's on-screen x and the display width to get how far its center is from the
        // screen center.
        int[] locationView = new int[2];
        itemView.getLocationOnScreen(locationView);
        int viewWidth = itemView.getWidth();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int centerX = dm.widthPixels / 2;
        // With a 1920-pixel display the center is 960; an item at x=1200 that is 400 wide gives
        // 1200 - 960 + 200 = 440, so the list scrolls 440 pixels and the item's center lands at
        // 960.
        int distance = locationView[0] - centerX + viewWidth / 2;
        rl_address.smoothScrollBy(distance, 0);
    }

    @Override
    protected void initData() {

    }

    private void getAddressList() {
        HashMap<String, String> paramsAdd = new HashMap<>();
        paramsAdd.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());

        paramsAdd.put("timeStamp", "" + System.currentTimeMillis());
        paramsAdd.put("sign", MakoUtils.getSgin(paramsAdd));
        HttpManager.getInstance().postTvGetAddressList(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(paramsAdd),
                RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<CommonListResult<Bean_UserAddress>>() {
            @Override
            public void done(int what, CommonListResult<Bean_UserAddress> obj) {
                // A null or empty result, like a failed request, leaves only the placeholder.
                if (obj.data != null && obj.data.size() != 0) {
                    // Inserting at index 0 keeps the placeholder last.
                    aList.addAll(0, obj.data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String msg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before each fetch keeps a return from the add screen from listing the same
        // addresses twice.
        clearList();
        getAddressList();
    }

    // Resets the list to only the trailing "add new" placeholder item
    private void clearList() {
        // A new empty bean is the placeholder the adapter shows as the "add new" item.
        aList.clear();
        Bean_UserAddress beanEnd = new Bean_UserAddress();
        aList.add(beanEnd);
    }
}
