/*
 * Shows the signed-in member's orders as a vertical RecyclerView and loads them from the server
 * one page at a time. initData fetches the first page, the scroll listener fetches the next page
 * when scrolling stops on the last row, and onRestart clears the list and starts again from page
 * 1. addData builds a signed, RSA-encrypted, Base64-encoded request and appends each non-empty
 * page to historyList, which the adapter shows directly. pageNo, isLoading and chain are shared by
 * these paths: a scroll does not start a second request while one is pending, and answers that
 * arrive after a restart are ignored.
 */
package com.welterix.tv.shop.ui.module.order;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._adapter.MineOrderAdapter;
import com.welterix.tv.shop.ui._bean.Bean_Order;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Ac_MineOrder extends BaseFragmentActivity {
    private RecyclerView recycler_view_user_order;

    /**
     * Last page number requested, where 0 means none yet, so the next addData asks for page 1.
     */
    private int pageNo = 0;
    /**
     * Backing list handed to the adapter in bindView. It is changed in place with addAll and
     * clear, followed by notifyDataSetChanged, and never replaced, so the adapter keeps seeing the
     * same list.
     */
    private List<Bean_Order> historyList = new ArrayList<>();
    private MineOrderAdapter orderAdapter = null;
    private boolean isLoading = false;// 正在请求一页
    // The latest fetch from page 1; answers to an older one (refetched meanwhile) are dropped.
    private int chain;

    @Override
    protected void initManager() {
        setContentView(R.layout.ac_mine_order);
    }

    @Override
    protected void bindView() {
        recycler_view_user_order = findViewById(R.id.recycler_view_user_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getApplicationContext());
        linearLayoutManager
                .setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_user_order.setLayoutManager(linearLayoutManager);
        orderAdapter = new MineOrderAdapter(
                historyList, getApplicationContext());
        orderAdapter.setHasStableIds(true);
        recycler_view_user_order.setAdapter(orderAdapter);
        // With no item animator, the full refresh after each page redraws rows without change
        // animations.
        recycler_view_user_order.setItemAnimator(null);
    }

    @Override
    protected void setListener() {
        recycler_view_user_order.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当前状态为停止滑动
                //获取最后一个可见的itemPosition
                int lastItemPosition = -1,firstItemPosition=-1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        lastItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        firstItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();

                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        firstItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }
                    // Load more only when the last visible row is the last item. With an empty
                    // list, lastItemPosition stays -1 and itemCount is 0, so -1 == 0 - 1 and a
                    // fetch is triggered as well.
                    int itemCount = recyclerView.getLayoutManager().getItemCount();
                    //判断lastItemPosition是不是最后一个位置，是则加载更多
                    if (lastItemPosition == (itemCount - 1) && !isLoading) {
                        LogUtils.e(">>>" + firstItemPosition + ">>><<<"+lastItemPosition+"滑动到底了");
                        addData();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        addData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Bump the chain before resetting, so that a page still in flight from before the restart
        // cannot be appended to the fresh list.
        chain++;
        pageNo = 0;
        historyList.clear();
        orderAdapter.notifyDataSetChanged();
        addData();
    }


    private void addData() {
        final int c = chain;
        HashMap<String, String> map = new HashMap<>();
        if (MyAppliciation.getInstance().getSavedUser() != null) {
            map.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());
        }
        // Pre-increment: the page number advances even if the page is empty, so a later scroll
        // asks for the page after it; a failed request lowers it again.
        map.put("pageNo", "" + (++pageNo));
        // Set before the request and cleared only by a callback of the current chain. A stale
        // callback that is dropped leaves the flag for the new fetch to clear.
        isLoading = true;
        map.put("timeStamp", "" + System.currentTimeMillis());
        // The sign is computed while the map holds only memberId, pageNo and timeStamp, so it is
        // derived from those entries alone.
        map.put("sign", MakoUtils.getSgin(map));

        // The signed map is serialized, encrypted with the RSA public key and Base64-encoded, and
        // that string is the whole request body.
        HttpManager.getInstance().postTvOrderList(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<CommonListResult<Bean_Order>>() {
            @Override
            public void done(int what, CommonListResult<Bean_Order> obj) {
                if (c != chain) return;
                isLoading = false;
                // An empty page is treated as the end of the list. Nothing is added, and a
                // randomly picked entry of str is shown as a toast, with an index in the range 0
                // to str.length - 1.
                if (obj.data.size() > 0) {
                    historyList.addAll(obj.data);
                    orderAdapter.notifyDataSetChanged();
                } else {
                    int i = (int) (Math.random() * str.length);
                    ToastUtil.showToast(str[i]);
                }
            }

            @Override
            public void error(String msg) {
                if (c != chain) return;
                isLoading = false;
                // Worked case: page 3 is sent and fails, pageNo goes back to 2, and the next call
                // sends 3 again.
                pageNo--;
                ToastUtil.showToast(msg);
            }
        });
    }


}
