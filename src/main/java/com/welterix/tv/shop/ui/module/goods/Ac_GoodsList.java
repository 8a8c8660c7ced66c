/*
 * Shows a vertical tab list of brands, one goods page per brand and a background picture for the
 * selected brand. initData runs two nested brand requests. The first entry of the first reply
 * becomes tab 0, and the whole second reply is appended after it. initFragments then builds one
 * Fm_Goods per brand in the same order, so brandLists, fragmentLists and tab positions share
 * indices. Tab selection only switches pages once that list is filled.
 */
package com.welterix.tv.shop.ui.module.goods;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.base.BaseFragment;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._adapter.MenuTabAdapter;
import com.welterix.tv.shop.ui._bean.Bean_Brand;
import com.welterix.tv.shop.ui.module.goods.fm.Fm_Goods;
import com.welterix.tv.shop.utils.ToastUtil;
import com.welterix.tv.shop.utils.custom.tv_tab.TvVerticalTabLayout;

import java.util.ArrayList;

import q.rorbin.verticaltablayout.widget.TabView;

public class Ac_GoodsList extends BaseFragmentActivity {
    private ImageView iv_goods_bg;
    private TvVerticalTabLayout tvTablayout;
    private MenuTabAdapter mTAdapter;
    private FragmentManager fragmentManager;
    private ArrayList<Bean_Brand> brandLists = new ArrayList<>();
    /**
     * Position of the page currently shown; the next selection hides it.
     */
    private int lastIndex = 0;
    private ArrayList<BaseFragment> fragmentLists = new ArrayList<>();
    /**
     * Brand id passed in the intent; the tab with a matching brand id is selected once the tabs
     * exist.
     */
    private String BrandId;
    /**
     * Previous selected position, -1 before any selection, so the first selection counts as moving
     * down (-1 - 0 < 0).
     */
    private int mOldPos = -1;

    @Override
    protected void initManager() {
        setContentView(R.layout.ac_goodslist);
    }

    @Override
    protected void bindView() {
        iv_goods_bg = findViewById(R.id.iv_goods_bg);
        tvTablayout = findViewById(R.id.tvTablayout);
    }

    @Override
    protected void setListener() {

        tvTablayout.addOnTabSelectedListener(new TvVerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, final int pos) {

                // Selections made before both requests have answered are ignored, because no pages
                // exist yet.
                if (fragmentLists.size() != 0) {
                    // 换下面的图片
                    if (brandLists.get(pos).getBrandPic() != null) {
                        Glide.with(getApplicationContext()).load(brandLists.get(pos).getBrandPic()).into(iv_goods_bg);
                    }
                    fragmentManager = getSupportFragmentManager();
                    FragmentTransaction tran = fragmentManager.beginTransaction();

                    // Moving down, the new page comes in from the bottom and the old one leaves at
                    // the top; moving up, the other way round.
                    if (mOldPos - pos < 0) {
                        tran.setCustomAnimations(R.anim.push_bottom_in,R.anim.push_top_out);
                    } else {
                        tran.setCustomAnimations(R.anim.push_top_in, R.anim.push_bottom_out);
                    }
                    // Pages are tagged with their position as a string. A page is added the first
                    // time its tab is shown and only shown on later visits.
                    Fragment fragment = fragmentManager.findFragmentByTag(pos + "");
                    if (fragment == null) {
                        tran.add(R.id.framelayout_main, fragmentLists.get(pos), pos + "");
                    }
                    tran.show(fragmentLists.get(pos));
                    // Hides the page that was showing before this selection.
                    tran.hide(fragmentLists.get(lastIndex));
                    tran.commit();
                    lastIndex = pos;
                    mOldPos = pos;
                }
            }

            @Override
            public void onTabReselected(TabView tab, int position) {
            }
        });
    }

    @Override
    protected void initData() {
        initBrands();
    }

    /**
     * 品牌列表
     */
    private void initBrands() {
        BrandId = getIntent().getStringExtra("BrandId");

        // The second request is sent only from inside the first reply, so the entry taken from the
        // first reply always sits before the second reply's brands.
        HttpManager.getInstance().postTvbrandAllTv(null, new ServiceCallback<CommonListResult<Bean_Brand>>() {
            @Override
            public void done(int what, CommonListResult<Bean_Brand> obj) {
                // Only the first entry of this reply is kept; it becomes tab 0 and the first
                // background. If the reply is empty, tab 0 comes from the second reply.
                if (obj.data!=null && !obj.data.isEmpty()) {
                    brandLists.add(obj.data.get(0));
                    Glide.with(getApplicationContext()).load(obj.data.get(0).getBrandPic()).into(iv_goods_bg);
                }

                HttpManager.getInstance().postTvBrandLsit(null, new ServiceCallback<CommonListResult<Bean_Brand>>() {
                    @Override
                    public void done(int what, CommonListResult<Bean_Brand> obj) {
                        // With a null second reply, no pages or tabs are built.
                        if (obj.data!=null) {
                            brandLists.addAll(obj.data);
                            initFragments();

                            mTAdapter = new MenuTabAdapter(brandLists);
                            tvTablayout.setTabAdapter(mTAdapter);

                            // Every brand is checked, so if several share the id, each is selected
                            // in turn and the last one ends up selected.
                            if (BrandId!=null){
                                for (int i = 0; i < brandLists.size(); i++) {
                                    if (BrandId.equals(brandLists.get(i).getBrandId())){
                                        tvTablayout.setTabSelected(i);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
            }

            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }
        });


    }

    private void initFragments() {
        // 为每个品牌创建一个fragment
        for (int i = 0; i < brandLists.size(); i++) {
            // Page i is built from brand i, so fragmentLists.get(pos) matches brandLists.get(pos)
            // in onTabSelected.
            fragmentLists.add(new Fm_Goods(brandLists.get(i)));
        }

        fragmentManager = getSupportFragmentManager();
        // 添加首页
        FragmentTransaction tran = fragmentManager.beginTransaction();
        // Tab 0 is added with tag "0" so that the tag lookup in onTabSelected finds it and does
        // not add it a second time. It replaces the pages the system restored into the container
        // when the activity was recreated. With no brands at all there is no page to add.
        if (!fragmentLists.isEmpty()) {
            tran.replace(R.id.framelayout_main, fragmentLists.get(0), "0").commit();
        }
        // Tab 0's page is the one on screen, so the first switch hides it.
        lastIndex = 0;
    }
}
