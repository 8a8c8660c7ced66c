/*
 * Builds the home page of a TV shop app inside a vertical scroll view: a banner row of up to three
 * ads, then one horizontal goods row per seckill group and per recommendation group. Data comes
 * from a strict chain of three requests (ADV, then seckill, then recommend). Each request starts
 * from the previous one's callback and appends to mainList, and only the last callback calls
 * initLLGroup, which turns mainList into rows. The chain counter and the timers list are shared
 * state: reflshData bumps the counter so late answers from an old chain are ignored, and cancels
 * every countdown before reloading. The back key reloads the page on a first press and exits the
 * app on a second press within 1.5 seconds.
 */
package com.welterix.tv.shop.ui.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.http.result.CommonResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._adapter.GoodsAdapter;
import com.welterix.tv.shop.ui._adapter.SeckillGoodsAdapter;
import com.welterix.tv.shop.ui._bean.Bean_ADV;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui._bean.Bean_Recommend;
import com.welterix.tv.shop.ui._bean.Bean_SecKillGoods;
import com.welterix.tv.shop.ui.module.goods.Ac_GoodsList;
import com.welterix.tv.shop.ui.module.goods.details.Ac_Details;
import com.welterix.tv.shop.ui.module.order.Ac_MineOrder;
import com.welterix.tv.shop.ui.module.search.Ac_Search;
import com.welterix.tv.shop.ui.module.user.Ac_Login;
import com.welterix.tv.shop.ui.module.user.Ac_Personal;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.ToastUtil;
import com.welterix.tv.shop.utils.custom.FocusKeepRecyclerView;
import com.welterix.tv.shop.utils.custom.SlideHolderScrollView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Rows are only ever created in initLLGroup; a refresh throws all of them away and rebuilds them
 * rather than updating rows in place.
 */
public class Ac_Home extends BaseFragmentActivity {

    /**
     * Shop name header; it is shown or hidden together with ll_group_home by the scroll listener
     * set in setListener.
     */
    private TextView tvshop_name;

    /**
     * Top navigation entries; each one's click target is chosen in setListener.
     */
    private TextView tv_user;
    private TextView tv_order;
    private TextView tv_goods;
    private TextView tv_search;
    /**
     * Navigation bar that disappears with the shop name once the page scrolls away from the top.
     */
    private LinearLayout ll_group_home;
    /**
     * Vertical scroller around main_group; its scroll callback drives header visibility, and the
     * back key scrolls it to the top.
     */
    private SlideHolderScrollView sv_main;
    /**
     * Holds every generated row; initLLGroup appends to it and reflshData empties it.
     */
    private LinearLayout main_group;

    /**
     * Set by a back press and cleared 1500 ms later; a second back press while it is set exits the
     * app.
     */
    private boolean isBackPressed;

    /**
     * Mixed list of Bean_ADV, Bean_SecKillGoods and Bean_Recommend in load order: ads first, then
     * seckill groups, then recommend groups. initLLGroup picks a row layout by runtime type and
     * skips items of any other type.
     */
    private List<Object> mainList = new ArrayList<>();
    // The latest load chain; answers to an older one (reloaded meanwhile) are dropped.
    private int chain;
    /**
     * Countdowns started for seckill rows, kept so reflshData and onDestroy can cancel them;
     * otherwise a started CountDownTimer keeps ticking into its TextView.
     */
    private List<CountDownTimer> timers = new ArrayList<>();

    @Override
    protected void initManager() {
        // Every id that bindView looks up comes from this layout.
        setContentView(R.layout.ac_home);

    }

    @Override
    protected void bindView() {
        ll_group_home = findViewById(R.id.ll_group_home);
        tvshop_name = findViewById(R.id.tvshop_name);
        tv_user = findViewById(R.id.tv_user);
        tv_order = findViewById(R.id.tv_order);
        tv_goods = findViewById(R.id.tv_goods);
        tv_search = findViewById(R.id.tv_search);
        sv_main = findViewById(R.id.sv_main);
        main_group = findViewById(R.id.main_group);
    }

    @Override
    protected void setListener() {
        // The user and order entries both send the user to login when no user is saved; only a
        // logged-in user reaches the personal or order screen.
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyAppliciation.getInstance().getSavedUser() == null) {
                    mStartActivity(Ac_Login.class);
                } else {
                    mStartActivity(Ac_Personal.class);
                }
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStartActivity(Ac_Search.class);
            }
        });

        tv_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStartActivity(Ac_GoodsList.class);
            }
        });

        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (MyAppliciation.getInstance().getSavedUser() == null) {
                    mStartActivity(Ac_Login.class);
                } else {
                    mStartActivity(Ac_MineOrder.class);
                }
            }
        });

        sv_main.setScrollViewListener(new SlideHolderScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(SlideHolderScrollView scrollView, int x, int y, int oldx, int oldy) {
                LogUtils.e("??>>" + oldy + ">>>" + y);
                // The header shows only while the vertical offset is below 10 px: at y = 4 both
                // views are visible, and at y = 12 both are gone.
                if (y < 10) {
                    ll_group_home.setVisibility(View.VISIBLE);
                    tvshop_name.setVisibility(View.VISIBLE);
                } else {
                    ll_group_home.setVisibility(View.GONE);
                    tvshop_name.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the load chain; rows appear only after all three requests have answered with
        // usable data.
        getADVData();
    }

    /**
     * Second step of the chain. A null seckill list adds nothing but still moves on to
     * recommendations, so a page can have banner and recommend rows and no seckill rows.
     */
    private void getSecKillData() {
        // The snapshot is taken when the request is sent, so the check in done compares against
        // the chain that was current at send time, not at answer time.
        final int c = chain;
        HashMap<String, String> map = new HashMap<>();
        HttpManager.getInstance().postTvSecKill(map, new ServiceCallback<CommonListResult<Bean_SecKillGoods>>() {
            @Override
            public void done(int what, CommonListResult<Bean_SecKillGoods> result) {
                if (c != chain) return;
                if (result.data != null) {
                    // Each seckill group later becomes its own row, placed after the banner row.
                    mainList.addAll(result.data);
                }
                // Recommend is requested only from here, so it always follows a finished seckill
                // step.
                getRecommendData();
            }

            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * First step of the load chain: ADV, then seckill, then recommend, then build the rows. If the
     * ad list is null or empty, the chain stops here and the home page gets no rows. An error on
     * any step also ends the chain, with a toast of its message.
     */
    private void getADVData() {
        final int c = chain;
        HttpManager.getInstance().postTvADV(null, new ServiceCallback<CommonResult<Bean_ADV>>() {
            @Override
            public void done(int what, CommonResult<Bean_ADV> result) {
                if (c != chain) return;
                // The size check guarantees that index 0 exists. The banner row reads that index
                // with no check of its own.
                if (result.data != null && result.data.getAdvList().size() > 0) {
                    if (result.data != null) {
                        mainList.add(result.data);
                    }
                    getSecKillData();
                }
            }

            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Last step of the chain. A null or empty recommend list ends the chain without building any
     * rows, even when ads and seckill groups have already been added to mainList.
     */
    private void getRecommendData() {
        final int c = chain;
        HttpManager.getInstance().postHomeRecommend(null, new ServiceCallback<CommonListResult<Bean_Recommend>>() {
            @Override
            public void done(int what, CommonListResult<Bean_Recommend> result) {
                if (c != chain) return;
                LogUtils.e("asd???0" + result.data);
                if (result.data != null && result.data.size() != 0) {
                    mainList.addAll(result.data);
                    // initLLGroup runs at most once per chain, and only here, after all three
                    // steps have appended to mainList.
                    initLLGroup();
                }
            }

            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Appends one view per mainList item to main_group, in list order. It never clears main_group,
     * so it must start from an empty container, as on first load or after reflshData. Each row
     * wires its own focus, click and scroll listeners, and each seckill row also starts a
     * countdown.
     */
    private void initLLGroup() {


        for (Object bean : mainList) {
            if (bean instanceof Bean_ADV) {
                // Inflated with a null parent, so the layout params of the item layout's root are
                // dropped and main_group supplies default ones in addView.
                LinearLayout llbanner = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_home_head_banner, null);

                ImageView iv_banner1 = llbanner.findViewById(R.id.iv_banner1);
                ImageView iv_banner2 = llbanner.findViewById(R.id.iv_banner2);
                ImageView iv_banner3 = llbanner.findViewById(R.id.iv_banner3);
                final CardView cv_banner1 = llbanner.findViewById(R.id.cv_banner1);
                final CardView cv_banner2 = llbanner.findViewById(R.id.cv_banner2);
                final CardView cv_banner3 = llbanner.findViewById(R.id.cv_banner3);
                // The first banner card becomes the back key's focus target; if mainList held
                // several ADV items, the last one built wins.
                defo = cv_banner1;

                final ImageView iv_focuse1 = llbanner.findViewById(R.id.iv_focuse1);
                final ImageView iv_focuse2 = llbanner.findViewById(R.id.iv_focuse2);
                final ImageView iv_focuse3 = llbanner.findViewById(R.id.iv_focuse3);

                final Bean_ADV adv = (Bean_ADV) bean;

                // The banner layout has three slots. Indexes 0 to 2 are read here and again in the
                // click listeners; a slot without an ad is hidden, so its card can't be clicked.
                Glide.with(this).load(adv.getAdvList().get(0).getResUrl()).dontAnimate().into(iv_banner1);
                if (adv.getAdvList().size() > 1) {
                    Glide.with(this).load(adv.getAdvList().get(1).getResUrl()).dontAnimate().into(iv_banner2);
                } else {
                    cv_banner2.setVisibility(View.GONE);
                }
                if (adv.getAdvList().size() > 2) {
                    Glide.with(this).load(adv.getAdvList().get(2).getResUrl()).dontAnimate().into(iv_banner3);
                } else {
                    cv_banner3.setVisibility(View.GONE);
                }

                // On focus the card shows its overlay image and grows to 105% over 300 ms; on
                // losing focus both are undone, so a remote user can see the selected card. The
                // other two cards repeat this effect.
                cv_banner1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            iv_focuse1.setVisibility(View.VISIBLE);
                            cv_banner1.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
                        } else {
                            iv_focuse1.setVisibility(View.GONE);
                            cv_banner1.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
                        }
                    }
                });

                cv_banner2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            iv_focuse2.setVisibility(View.VISIBLE);
                            cv_banner2.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();

                        } else {
                            iv_focuse2.setVisibility(View.GONE);
                            cv_banner2.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
                        }
                    }
                });

                cv_banner3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            iv_focuse3.setVisibility(View.VISIBLE);
                            cv_banner3.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
                        } else {
                            iv_focuse3.setVisibility(View.GONE);
                            cv_banner3.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
                        }
                    }
                });

                // Routes by advType. goodsDetailTv opens the goods detail screen and brandListTv
                // opens the goods list for a brand; any other type does nothing. The id is
                // everything after the first "id=" in advUrl.
                cv_banner1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("goodsDetailTv".equals(adv.getAdvList().get(0).getAdvType())) {
                            if (adv.getAdvList().get(0).getAdvUrl().contains("id=")) {
                                // i + 3 skips the three characters of "id=": for a URL ending in
                                // "detail?id= 42" the substring is " 42", and the trim below makes
                                // it "42".
                                int i = adv.getAdvList().get(0).getAdvUrl().indexOf("id=");
                                LogUtils.e("sss>>" + adv.getAdvList().get(0).getAdvUrl());
                                String goodsId = adv.getAdvList().get(0).getAdvUrl().substring(i + 3, adv.getAdvList().get(0).getAdvUrl().length());
                                // Only the goods id is set; the detail screen receives this
                                // otherwise empty Bean_Goods under the key goodsDetails.
                                Bean_Goods goods = new Bean_Goods();
                                goods.setGoodsId(goodsId.trim());
                                Intent intent = new Intent(MyAppliciation.getInstance(), Ac_Details.class);
                                // The activity is started from the application context, which is
                                // not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("goodsDetails",goods);
                                MyAppliciation.getInstance().startActivity(intent);
                            } else {
                                ToastUtil.showToast("Error");
                            }
                        } else if ("brandListTv".equals(adv.getAdvList().get(0).getAdvType())) {
                            // Brand ads use the same "id=" extraction, but without the trim used
                            // for goods ads.
                            int i = adv.getAdvList().get(0).getAdvUrl().indexOf("id=");
                            // With i = -1, substring(i + 3) would start at index 2 and pass most
                            // of the URL on as a brand id, so a missing "id=" is stopped here.
                            if (i < 0) {
                                ToastUtil.showToast("Error");
                                return;
                            }
                            String brandId = adv.getAdvList().get(0).getAdvUrl().substring(i + 3, adv.getAdvList().get(0).getAdvUrl().length());
                            Intent intent = new Intent(MyAppliciation.getInstance(), Ac_GoodsList.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("BrandId", brandId);
                            MyAppliciation.getInstance().startActivity(intent);
                        }
                    }
                });

                // Mirrors the first card's routing for the ad at index 1.
                cv_banner2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("goodsDetailTv".equals(adv.getAdvList().get(1).getAdvType())) {
                            if (adv.getAdvList().get(1).getAdvUrl().contains("id=")) {
                                int i = adv.getAdvList().get(1).getAdvUrl().indexOf("id=");
                                LogUtils.e("sss>>" + adv.getAdvList().get(1).getAdvUrl());
                                String goodsId = adv.getAdvList().get(1).getAdvUrl().substring(i + 3, adv.getAdvList().get(1).getAdvUrl().length());
                                Bean_Goods goods = new Bean_Goods();
                                goods.setGoodsId(goodsId.trim());
                                Intent intent = new Intent(MyAppliciation.getInstance(), Ac_Details.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("goodsDetails",goods);
                                MyAppliciation.getInstance().startActivity(intent);
                            } else {
                                ToastUtil.showToast("Error");
                            }
                        } else if ("brandListTv".equals(adv.getAdvList().get(1).getAdvType())) {
                            int i = adv.getAdvList().get(1).getAdvUrl().indexOf("id=");
                            if (i < 0) {
                                ToastUtil.showToast("Error");
                                return;
                            }
                            String brandId = adv.getAdvList().get(1).getAdvUrl().substring(i + 3, adv.getAdvList().get(1).getAdvUrl().length());
                            Intent intent = new Intent(MyAppliciation.getInstance(), Ac_GoodsList.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("BrandId", brandId);
                            MyAppliciation.getInstance().startActivity(intent);
                        }
                    }
                });

                // Mirrors the first card's routing for the ad at index 2.
                cv_banner3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("goodsDetailTv".equals(adv.getAdvList().get(2).getAdvType())) {
                            if (adv.getAdvList().get(2).getAdvUrl().contains("id=")) {
                                int i = adv.getAdvList().get(2).getAdvUrl().indexOf("id=");
                                LogUtils.e("sss>>" + adv.getAdvList().get(2).getAdvUrl());
                                String goodsId = adv.getAdvList().get(2).getAdvUrl().substring(i + 3, adv.getAdvList().get(2).getAdvUrl().length());
                                Bean_Goods goods = new Bean_Goods();
                                goods.setGoodsId(goodsId.trim());
                                Intent intent = new Intent(MyAppliciation.getInstance(), Ac_Details.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("goodsDetails",goods);
                                MyAppliciation.getInstance().startActivity(intent);
                            } else {
                                ToastUtil.showToast("Error");
                            }
                        } else if ("brandListTv".equals(adv.getAdvList().get(2).getAdvType())) {
                            int i = adv.getAdvList().get(2).getAdvUrl().indexOf("id=");
                            if (i < 0) {
                                ToastUtil.showToast("Error");
                                return;
                            }
                            String brandId = adv.getAdvList().get(2).getAdvUrl().substring(i + 3, adv.getAdvList().get(2).getAdvUrl().length());
                            Intent intent = new Intent(MyAppliciation.getInstance(), Ac_GoodsList.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("BrandId", brandId);
                            MyAppliciation.getInstance().startActivity(intent);

                        }
                    }
                });

                main_group.addView(llbanner);

            } else if (bean instanceof Bean_Recommend) {
                // Recommend rows show a title and a horizontal list of goods; the more hint tells
                // the user that further items lie off to the right.
                LinearLayout llRecommend = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_home_recommend_goods, null);

                final TextView tv_title = llRecommend.findViewById(R.id.tv_title);
                TextView tv_more_item = llRecommend.findViewById(R.id.tv_more_item);
                final FocusKeepRecyclerView recycler_view = llRecommend.findViewById(R.id.recycler_view);

                final Bean_Recommend recommend = (Bean_Recommend) bean;

                // The concatenation turns goodSign into its string form before setText.
                tv_title.setText(recommend.getGoodSign() + "");
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // Auto-measure lets the horizontal RecyclerView size itself to its items while it
                // sits inside the vertical scroll view.
                linearLayoutManager.setAutoMeasureEnabled(true);
                recycler_view.setLayoutManager(linearLayoutManager);
                GoodsAdapter adapter = new GoodsAdapter(recommend.getGoodsList(), this);

                adapter.setOnItemHasFocuseListener(new GoodsAdapter.OnItemHasFocuse() {
                    @Override
                    public void onFocuse(View view, int position) {

                        int size = recommend.getGoodsList().size();

                        // Lists of three or fewer goods never scroll on focus. Otherwise the first
                        // two positions snap to the start, the last two snap to the end, and the
                        // rest are centered. For 6 goods, positions 0 and 1 scroll to 0, positions
                        // 2 and 3 are centered, and positions 4 and 5 scroll to 5.
                        if (size > 3) {
                            if (position > 1 && position < size - 2) {
                                moveToCenter(view, recycler_view);
                            } else if (position >= 0 && position < 2) {
                                recycler_view.smoothScrollToPosition(0);
                            } else {
                                recycler_view.smoothScrollToPosition(size - 1);

                            }
                        }

                    }
                });

                // With five or more goods the more hint is shown from the start; the scroll
                // listener below then toggles it.
                if (recommend.getGoodsList().size() > 4) {
                    tv_more_item.setVisibility(View.VISIBLE);
                }
                // Stable ids plus a null item animator let updates rebind item views in place,
                // without change animations.
                adapter.setHasStableIds(true);
                recycler_view.setAdapter(adapter);
                recycler_view.setItemAnimator(null);

                main_group.addView(llRecommend);


                recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // -1 stays only for a layout manager of some other type. It matches
                        // getItemCount() - 1 only when the list is empty, which hides the hint.
                        int i = -1;
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            // GridLayoutManager is tested first because it extends
                            // LinearLayoutManager. When scrolling stops, the hint hides once the
                            // last item is visible: with 8 goods, a last visible position of 7
                            // hides it and 6 shows it.
                            if (layoutManager instanceof GridLayoutManager) {
                                i = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                                ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                            } else if (layoutManager instanceof LinearLayoutManager) {
                                i = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                                ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                            }
                            if (i == recyclerView.getLayoutManager().getItemCount() - 1) {
                                tv_more_item.setVisibility(View.GONE);
                            } else {
                                tv_more_item.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });


            } else if (bean instanceof Bean_SecKillGoods) {
                // Seckill rows work like recommend rows, with the same focus centering and
                // more-hint handling, plus a countdown to the group's end time.
                LinearLayout llSecKillGoods = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_home_seckill_goods, null);

                final TextView tv_title = llSecKillGoods.findViewById(R.id.tv_title);
                TextView tv_more_item = llSecKillGoods.findViewById(R.id.tv_more_item);
                TextView tv_seckill_timer = llSecKillGoods.findViewById(R.id.tv_seckill_timer);
                final FocusKeepRecyclerView recycler_view = llSecKillGoods.findViewById(R.id.recycler_view);

                final Bean_SecKillGoods secKillGoods = (Bean_SecKillGoods) bean;

                tv_title.setText(secKillGoods.getSeckillLabel());

                // Duration is endTime minus the current wall-clock time in ms, so endTime is read
                // as epoch milliseconds; the timer ticks once a second. If endTime has already
                // passed, the duration is zero or negative and CountDownTimer finishes at once,
                // showing the ended text.
                MyCountDownTimer myCountDownTimer = new MyCountDownTimer(secKillGoods.getEndTime() - System.currentTimeMillis(), 1000, tv_seckill_timer);
                myCountDownTimer.start();
                // Registered so the next reflshData or onDestroy can cancel it.
                timers.add(myCountDownTimer);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                linearLayoutManager.setAutoMeasureEnabled(true);
                recycler_view.setLayoutManager(linearLayoutManager);
                SeckillGoodsAdapter adapter = new SeckillGoodsAdapter(secKillGoods.getGoodsList(), this);

                adapter.setOnItemHasFocuseListener(new SeckillGoodsAdapter.OnItemHasFocuse() {
                    @Override
                    public void onFocuse(View view, int position) {

                        int size = secKillGoods.getGoodsList().size();

                        if (size > 3) {

                            if (position > 1 && position < size - 2) {
                                moveToCenter(view, recycler_view);
                            } else if (position >= 0 && position < 2) {
                                recycler_view.smoothScrollToPosition(0);
                            } else {
                                recycler_view.smoothScrollToPosition(size - 1);
                            }
                        }

                    }
                });

                if (secKillGoods.getGoodsList().size() > 4) {
                    tv_more_item.setVisibility(View.VISIBLE);
                }
                adapter.setHasStableIds(true);
                recycler_view.setAdapter(adapter);
                recycler_view.setItemAnimator(null);

                main_group.addView(llSecKillGoods);

                recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        int i = -1;
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof GridLayoutManager) {
                                i = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                                ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                            } else if (layoutManager instanceof LinearLayoutManager) {
                                i = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                                ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                            }
                            if (i == recyclerView.getLayoutManager().getItemCount() - 1) {
                                tv_more_item.setVisibility(View.GONE);
                            } else {
                                tv_more_item.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });


            }
        }


    }

    /**
     * Scrolls the list horizontally so the focused item's center lands on the center of the
     * display, measured in screen coordinates rather than within the list's own bounds. On a 1920
     * px display the center is 960; an item at x = 1200 that is 200 px wide has its center at
     * 1300, so the list scrolls by 340 px. A negative distance scrolls left.
     */
    private void moveToCenter(View itemView, RecyclerView rl) {
        //将获得焦点的view移动到中间
        int[] locationview = new int[2];
        itemView.getLocationOnScreen(locationview);
        int viewwidth = itemView.getWidth();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int centerwidth = dm.widthPixels / 2;//屏幕中心位置
        int currentviewwidth = locationview[0] + viewwidth / 2;
        int distance = currentviewwidth - centerwidth;
        rl.smoothScrollBy(distance, 0);
    }

    /**
     * Card that gets focus when the back key resets the page.
     */
    private CardView defo = null;

    /**
     * Intercepts only the back key's down event; all other events, including the back key's up
     * event, go to the default dispatch. Returning true for back keeps super from handling that
     * down event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:

                        // First press: scroll to the top, focus the first banner card, reload
                        // every row and show a hint toast. A second press while the flag is still
                        // set exits through the application object.
                        if (!isBackPressed) {
                            isBackPressed = true;
                            sv_main.fullScroll(View.FOCUS_UP);
                            // defo is set by a built banner row. Before the first build it is
                            // null, and there is nothing to focus yet.
                            if (defo != null) defo.requestFocus();
                            reflshData();
                            Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_SHORT).show();
                        } else {
                            MyAppliciation.getInstance().exitApplication();
                        }

                        // Every press schedules its own reset 1500 ms later, so the exit window is
                        // counted from the first press. A second press at 1.2 s exits; one at 1.6
                        // s finds the flag cleared and reloads again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isBackPressed = false;
                            }
                        }, 1500);

                        handled = true;
                        break;
                }

                break;
        }

        return handled || super.dispatchKeyEvent(event);
    }

    /**
     * Restarts the page from nothing. chain is bumped first so that any request still in flight
     * from the old chain drops its answer instead of adding stale items to the cleared mainList.
     * Old rows are removed and their countdowns cancelled before the new chain starts.
     */
    private void reflshData() {
        chain++;
        mainList.clear();
        main_group.removeAllViews();
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
        getADVData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause form a pair, so the statistics SDK can time each
        // visit to this page.
        MiStatInterface.recordPageStart(this, "主界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every countdown so none keeps writing into the views of a destroyed activity.
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
    }

    /**
     * Shows the time left in one seckill on its row's label, once a second, and an ended text when
     * time runs out. As an inner class it holds a reference to the activity until it is cancelled
     * or finishes.
     */
    class MyCountDownTimer extends CountDownTimer {

        private TextView tv_seckill_timer;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv_seckill_timer) {
            super(millisInFuture, countDownInterval);
            this.tv_seckill_timer = tv_seckill_timer;
        }

        @Override
        public void onFinish() {
            tv_seckill_timer.setText("已结束....");
        }

        /**
         * day is the count of whole days left. The rest is shown as HH:mm:ss of lc, and since
         * subtracting one whole day does not change the time of day, the clock part is the
         * remainder after whole days.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //除法运算得出天
            int day = (int) (millisUntilFinished / DateUtils.DAY_IN_MILLIS);
            // 时间格式 HH:mm:ss
            SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss");
            // GMT keeps the device's time zone offset out of the formatted remainder, so a
            // negative lc still prints the right clock time.
            s.setTimeZone(TimeZone.getTimeZone("GMT"));
            // 减去一天的毫秒数
            long lc = millisUntilFinished - DateUtils.DAY_IN_MILLIS;
            // For 90,061,000 ms left, day = 1 and lc = 3,661,000, so the label reads 1天01:01:01.
            // For 82,800,000 ms, day = 0 and lc is negative, and GMT formatting still gives
            // 0天23:00:00.
            tv_seckill_timer.setText(day + "天" + s.format(new Date(lc)));
        }
    }
}
