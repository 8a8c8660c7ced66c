/*
 * Shows the viewing history in a four-column vertical grid and loads it page by page as the user
 * scrolls to the end. Paging follows the goods list: initData asks for the first page, the scroll
 * listener asks for the next one when the last item is in view, and a loading flag keeps requests
 * one at a time. Each request's parameters, including a timestamp and a signature computed over
 * them, are turned into bytes, encrypted with an RSA public key and Base64-encoded into a single
 * string. Returned items are appended to the list the adapter shares.
 */
package com.welterix.tv.shop.ui.module.history;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._adapter.HistoryAdapter;
import com.welterix.tv.shop.ui._bean.Bean_History;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.StringUtils;
import com.welterix.tv.shop.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Ac_History extends BaseFragmentActivity{
	private RecyclerView recycler_view_history;

	/**
	 * Number of the last page asked for; starting at 0 makes the first request ask for page 1.
	 */
	private int pageNo = 0;
	private List<Bean_History> historyList = new ArrayList<>();
	private HistoryAdapter historyAdapter = null;
	/** A page request is under way; reaching the end meanwhile asks for nothing more. */
	private boolean loading = false;

	@Override
	protected void initManager() {
		setContentView(R.layout.ac_history);
	}

	@Override
	protected void bindView() {
		recycler_view_history = findViewById(R.id.recycler_view_history);
		GridLayoutManager  gridLayoutManager = new GridLayoutManager(this,4);
		gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler_view_history.setLayoutManager(gridLayoutManager);
		// The adapter is built on historyList, so appending to that list and notifying the adapter
		// is how new pages appear.
		historyAdapter = new HistoryAdapter(historyList,getApplicationContext());
		historyAdapter.setHasStableIds(true);
		recycler_view_history.setAdapter(historyAdapter);
		recycler_view_history.setItemAnimator(null);
	}

	@Override
	protected void setListener() {
		recycler_view_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int lastVisibilityItem = -1;
				int firstVisibilityItem = -1;
				// The end is checked only when scrolling settles, so one scroll leads to at most
				// one call to addData.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					RecyclerView.LayoutManager recyclerViewLayoutManager = recyclerView.getLayoutManager();
					if (recyclerViewLayoutManager instanceof GridLayoutManager) {
						lastVisibilityItem = ((GridLayoutManager) recyclerViewLayoutManager).findLastVisibleItemPosition();
						firstVisibilityItem = ((GridLayoutManager) recyclerViewLayoutManager).findFirstVisibleItemPosition();
					} else if (recyclerViewLayoutManager instanceof LinearLayoutManager) {
						lastVisibilityItem = ((LinearLayoutManager) recyclerViewLayoutManager).findLastVisibleItemPosition();
						firstVisibilityItem = ((LinearLayoutManager) recyclerViewLayoutManager).findFirstVisibleItemPosition();
					}
					// With 40 items, the last position is 39; seeing it logs the visible range and
					// asks for the next page.
					if (lastVisibilityItem == recyclerView.getLayoutManager().getItemCount() - 1) {
						LogUtils.e(">>>"+firstVisibilityItem+">>><<<"+lastVisibilityItem+"滑动到底了");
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


	//获取数据
	private void addData() {
		if(loading){
			return;
		}
		loading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		// memberId is sent only when a user is saved, while the "ip" entry, filled from
		// StringUtils.getMac, is always sent.
		if(MyAppliciation.getInstance().getSavedUser() != null){
			params.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());
		}
		params.put("ip", StringUtils.getMac(MyAppliciation.getInstance()));
		// The page counter works as in the goods list. It goes up before the request and is
		// rolled back if the request fails.
		params.put("pageNo", ""+ ++pageNo);
		params.put("timeStamp", System.currentTimeMillis()+"");
		// getSgin receives the map as it stands here, so any entry meant to be covered by the
		// signature must be put before this line.
		params.put("sign", MakoUtils.getSgin(params));
		//加密参数
		byte[] paramsByte = MakoUtils.mapToByte(params);

		// The whole map, sign included, is encrypted with the public key loaded from file and then
		// Base64-encoded, so the request carries a single text value instead of separate fields.
		String datas = Base64Utils.encode(RSAUtils.encryptDataByPublicKey(paramsByte, RSAUtils.loadPublicKeyFromFile()));
		HttpManager.getInstance().postTvHistory(datas,new ServiceCallback<CommonListResult<Bean_History>>() {
			@Override
			public void done(int what, CommonListResult<Bean_History> obj) {
				loading = false;
				// A non-empty page is appended; an empty one leaves the list as it was and shows a
				// message picked at random from str.
				if(obj.data.size() != 0){
					historyList.addAll(obj.data);
					historyAdapter.notifyDataSetChanged();
				}else{
					int i = (int) (Math.random() * str.length);
					ToastUtil.showToast(str[i]);
				}
			}

			@Override
			public void error(String msg) {
				loading = false;
				// Rolling the counter back means the next scroll to the end asks for the same page
				// again.
				pageNo--;
				ToastUtil.showToast(msg);
			}
		});

	}

}
