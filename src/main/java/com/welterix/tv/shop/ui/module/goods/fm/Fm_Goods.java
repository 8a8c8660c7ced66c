/*
 * Shows one brand's goods in a three-column vertical grid and loads them one page at a time. The
 * brand id travels in the fragment arguments, which the brand constructor sets, and every request
 * reads it back from there. initData asks for the first page, and the scroll listener asks for
 * each later one when scrolling stops with the last item in view; both go through addData, whose
 * loading flag lets only one request run at a time. Results are appended to goodsList, the list
 * the adapter was built on, so notifying the adapter is enough to show them.
 */
package com.welterix.tv.shop.ui.module.goods.fm;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.base.BaseFragment;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._adapter.GoodsAdapter;
import com.welterix.tv.shop.ui._bean.Bean_Brand;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.utils.ToastUtil;
import com.welterix.tv.shop.utils.custom.TvRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fm_Goods extends BaseFragment{
	private TvRecyclerView ry_detail_list;
	private GoodsAdapter adapter;

	/**
	 * Number of the last page asked for; 0 means none yet, so the first request asks for page 1.
	 */
	private int pageNo = 0;

	private List<Bean_Goods> goodsList = new ArrayList<>();
	/** A page request is under way; reaching the end meanwhile asks for nothing more. */
	private boolean loading = false;

	/** Used by the system when it recreates the fragment; the brand comes from the arguments. */
	public Fm_Goods(){
	}

	/**
	 * Only the brand id is stored, as a string under "brandId", so the fragment can be rebuilt
	 * from its arguments alone.
	 */
	public Fm_Goods(Bean_Brand bean_brand){
		Bundle args = new Bundle();
		args.putString("brandId", bean_brand.getBrandId());
		setArguments(args);
	}

	@Override
	protected View initView() {
		View view = View.inflate(mActivity, R.layout.fm_goods,null);
		ry_detail_list = view.findViewById(R.id.ry_detail_list);
		
		GridLayoutManager  gridLayoutManager = new GridLayoutManager(getContext(),3);
		gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		ry_detail_list.setLayoutManager(gridLayoutManager);

		// The adapter shares goodsList itself, so what addData appends to that list is what the
		// grid shows.
		adapter = new GoodsAdapter(goodsList,getContext());
		adapter.setHasStableIds(true);
		// With no item animator, notifyDataSetChanged redraws the rows without change animations.
		ry_detail_list.setItemAnimator(null);
		ry_detail_list.setAdapter(adapter);
		return view;
	}

	@Override
	protected void initData() {
		addData();
	}

	@Override
	protected void setListener() {
		ry_detail_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int lastVisibilityItem = -1;
				int firstVisibilityItem = -1;
				// The end is checked only when a scroll comes to rest, not on every scrolled step.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					RecyclerView.LayoutManager recyclerViewLayoutManager = recyclerView.getLayoutManager();
					// GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested
					// first; either branch gives the same positions.
					if (recyclerViewLayoutManager instanceof GridLayoutManager) {
						lastVisibilityItem = ((GridLayoutManager) recyclerViewLayoutManager).findLastVisibleItemPosition();
						firstVisibilityItem = ((GridLayoutManager) recyclerViewLayoutManager).findFirstVisibleItemPosition();
					} else if (recyclerViewLayoutManager instanceof LinearLayoutManager) {
						lastVisibilityItem = ((LinearLayoutManager) recyclerViewLayoutManager).findLastVisibleItemPosition();
						firstVisibilityItem = ((LinearLayoutManager) recyclerViewLayoutManager).findFirstVisibleItemPosition();
					}
					// With 30 items loaded, positions run from 0 to 29, so having position 29
					// visible after a scroll asks for the next page.
					if (lastVisibilityItem == recyclerView.getLayoutManager().getItemCount() - 1) {
						addData();
					}
				}
			}
		});
	}

	private void addData() {
		if(loading){
			return;
		}
		loading = true;
		HashMap<String, String> params = new HashMap<String, String>();

		// Arguments must have been set; if they hold no brandId, the request goes out without a
		// brand filter.
		String brandId = getArguments().getString("brandId");
		if(brandId != null){
			params.put("brandId", brandId);
		}
		// The counter goes up before the request and stays up when the page comes back empty, so
		// each later scroll to the end asks for the page after that. A failed request lowers it
		// again, so the next scroll to the end asks for the same page.
		params.put("pageNo", ""+ ++pageNo);
		HttpManager.getInstance().postTvGoodsLsit(params, new ServiceCallback<CommonListResult<Bean_Goods>>() {
			@Override
			public void done(int what, CommonListResult<Bean_Goods> obj) {
				// Cleared before the result is handled, so the next scroll to the end may send a
				// request again.
				loading = false;
				if(obj.data.size() !=0){
					goodsList.addAll(obj.data);
					adapter.notifyDataSetChanged();
				}else{
					// Math.random() is below 1, so the index runs from 0 to str.length - 1; an
					// empty page adds nothing and shows one of these messages instead.
					int i = (int) (Math.random()*str.length);
					ToastUtil.showToast(str[i]);
				}
			}

			@Override
			public void error(String msg) {
				loading = false;
				pageNo--;
				ToastUtil.showToast(msg);
			}
		});
	}

}
