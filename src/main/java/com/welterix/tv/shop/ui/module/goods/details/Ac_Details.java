/*
 * Shows one goods item on a TV shop screen, lets the user pick a spec and a quantity, and places
 * an order. initData reads the goods bean and an optional seckill id from the intent. It starts
 * the spec request through getOrderSelect, then posts a signed, RSA-encrypted detail request whose
 * callback fills the views and may start a looping video and a seckill countdown. The quantity
 * buttons and the spec adapter set buyCurrent, specId and beanOrderSelect, which getTotalStorage
 * sends to the server before it opens the order screen. When the countdown finishes, or the server
 * reports zero stock, the purchase controls are disabled, and onDestroy stops the video, the timer
 * and the orientation listener.
 */
package com.welterix.tv.shop.ui.module.goods.details;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.http.result.CommonResult;
import com.welterix.tv.shop.http.result.StringResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._adapter.OrderSelectAdapter;
import com.welterix.tv.shop.ui._bean.Bean_Details;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui._bean.Bean_OrderSelect;
import com.welterix.tv.shop.ui.module.order.Ac_OrderDetails;
import com.welterix.tv.shop.ui.module.user.Ac_Login;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.StringUtils;
import com.welterix.tv.shop.utils.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/***********商品详情************/

public class Ac_Details extends BaseFragmentActivity {
    private ImageView iv_goods;
    private TextView tv_goodsName;
    private TextView tv_seckill_price;
    private TextView tv_old_price;
    private TextView tv_info_name;
    private Button btn_more_info; //更多规格
    private Button btn_dec; //-
    private Button btn_add; //+
    private TextView tv_buycurrent; //数量
    private Button btn_paybyp; //扫码支付
    private Button btn_send_order; //立即下单
    /**
     * Quantity to order. The minus button keeps it at 1 or more, the plus button keeps it at or
     * below the goods storage, and getTotalStorage can lower it to the server's limit.
     */
    private int buyCurrent=1; //购买数量，默认1
    /**
     * Null for an ordinary purchase. When set, it is added to every request, changes the stock
     * toasts and is passed on to the order screen.
     */
    private String SeckillId; //秒杀ID
    private WebView webview_info; //webview
    private CardView cv_web; //cv_web
    private ImageView iv_focuse;
    private LinearLayout ll_orderselect; //更多选择按钮
    private TextView tv_seckill_timer; //秒杀时间
    private RelativeLayout rl_orderqrcode; //订单二维码
    private ImageView iv_qrcode_goods; //商品支付二维码
    private RelativeLayout rl_orderselect; //RelativeLayout_ORDER
    private RecyclerView recycler_view_state_select;
    /**
     * Backing list shared with orderSelectAdapter. It is filled once by the spec reply, and its
     * first entry becomes the default spec.
     */
    private List<Bean_OrderSelect> list = new ArrayList<>();
    private OrderSelectAdapter orderSelectAdapter;
    private StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    /**
     * Created only when the detail reply has a non-zero seckill end time, so onDestroy checks it
     * for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Hints shown at random when the quantity is already at its minimum.
     */
    String randomHints[]= {"不行啦","不能在小了","快住手","别调皮","小老弟怎么回事啊","已经最小了","多少买点把"};

    @Override
    protected void initManager() {
        // The layout has to be set before bindView's findViewById calls can find these ids.
        setContentView(R.layout.ac_goods_details);
    }

    @Override
    protected void bindView() {
        iv_goods= findViewById(R.id.iv_goods);
        tv_goodsName= findViewById(R.id.tv_goodsName);
        tv_seckill_price= findViewById(R.id.tv_seckill_price);
        tv_old_price= findViewById(R.id.tv_old_price);
        tv_info_name= findViewById(R.id.tv_info_name);
        btn_more_info= findViewById(R.id.btn_more_info);
        btn_dec= findViewById(R.id.btn_dec);
        btn_add= findViewById(R.id.btn_add);
        tv_buycurrent= findViewById(R.id.tv_buycurrent);
        btn_paybyp= findViewById(R.id.btn_paybyp);
        btn_send_order= findViewById(R.id.btn_send_order);
        webview_info= findViewById(R.id.webview_info);
        cv_web= findViewById(R.id.cv_web);
        iv_focuse= findViewById(R.id.iv_focuse);
        ll_orderselect= findViewById(R.id.ll_orderselect);
        tv_seckill_timer= findViewById(R.id.tv_seckill_timer);
        rl_orderqrcode= findViewById(R.id.rl_orderqrcode);
        iv_qrcode_goods= findViewById(R.id.iv_qrcode_goods);
        rl_orderselect= findViewById(R.id.rl_orderselect);
        recycler_view_state_select= findViewById(R.id.recycler_view_state_select);
        videoPlayer= findViewById(R.id.videoPlayer);
    }

    @Override
    protected void setListener() {
        //-
        btn_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements only above 1, so the quantity never reaches 0.
                if (buyCurrent>1){
                    buyCurrent--;
                    tv_buycurrent.setText(""+buyCurrent);
                }
                // Also fires right after a decrement from 2 to 1. The index is Math.random() times
                // the array length truncated, so it is always a valid index from 0 to 6.
                if (buyCurrent==1){
                    int i=(int)(Math.random()*randomHints.length);
                     ToastUtil.showToast(randomHints[i]);
                }
            }
        });
        //+
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The storage comes from the detail reply or from getTotalStorage. For example,
                // with storage 3 and quantity 3, a press leaves the quantity at 3.
                if (buyCurrent<bean.getGoodsTotalStorage()) {
                    buyCurrent++;
                    tv_buycurrent.setText("" + buyCurrent);
                }

                    if (buyCurrent>bean.getGoodsTotalStorage()){
                        if (SeckillId!=null){
                            ToastUtil.showToast("秒杀只能到这里了");
                        }else {
                            ToastUtil.showToast("看库存好像不够啦");
                        }
                    }

            }
        });
        //更多按钮
        btn_more_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focusing the more-specs button opens the spec panel and makes the web view
                // unfocusable while the panel is open. BACK or focusing another button makes it
                // focusable again.
                if (b){
                    rl_orderselect.setVisibility(View.VISIBLE);
                    webview_info.setFocusable(false);
                }
            }
        });
        //快捷支付按钮
        btn_paybyp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The payment QR panel is visible only while this button has focus, and showing it
                // closes the spec panel.
                if (b){
                    rl_orderqrcode.setVisibility(View.VISIBLE);
                    rl_orderselect.setVisibility(View.GONE);
                    webview_info.setFocusable(true);
                }
                else {
                    rl_orderqrcode.setVisibility(View.GONE);
                }
            }
        });

        btn_dec.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Moving focus to the minus, plus or order button closes the spec panel.
                if (b){
                    rl_orderselect.setVisibility(View.GONE);
                    webview_info.setFocusable(true);
                }
            }
        });

        btn_add.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    rl_orderselect.setVisibility(View.GONE);
                    webview_info.setFocusable(true);
                }
            }
        });

        btn_send_order.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    rl_orderselect.setVisibility(View.GONE);
                    webview_info.setFocusable(true);
                }
            }
        });

        //立即下单按钮
        btn_send_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order button does not open the order screen itself: getTotalStorage first
                // checks login and remaining stock.
                getTotalStorage();
            }
        });

    }


    /**
     * Null until initData reads the intent. Every click handler and callback here dereferences it.
     */
    Bean_Goods bean=null;
    @Override
    protected void initData() {
        // These two extras are read with the same keys that getTotalStorage passes on to the order
        // screen.
        bean=(Bean_Goods) getIntent().getSerializableExtra("goodsDetails");
        SeckillId=getIntent().getStringExtra("SeckillId");
        // The spec request is sent before the detail request, and each callback updates its own
        // views independently of the other.
        getOrderSelect();

        HashMap<String, String> map = new HashMap<>();
        map.put("goodsId", bean.getGoodsId());
        map.put("ip", StringUtils.getMac(MyAppliciation.getInstance()));
        if (SeckillId!=null) {
            map.put("seckillId",SeckillId);
        }
        // memberId is sent only when a user is logged in. Guests still get the details.
        if (MyAppliciation.getInstance().getSavedUser()!=null) {
            map.put("memberId",  MyAppliciation.getInstance().getSavedUser().getMemberId()+"");
        }
        map.put("timeStamp", System.currentTimeMillis()+"");
        // The sign is computed over the entries already in the map, so it must be added last. Any
        // entry put in afterwards would not be covered by it.
        map.put("sign", MakoUtils.getSgin(map));
        // The map is turned into bytes, encrypted with the public key, Base64-encoded and posted.
        // The callback then rewrites bean with server values before using it.
        HttpManager.getInstance().postTvDetail(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<CommonResult<Bean_Details>>() {
            @Override
            public void done(int what, CommonResult<Bean_Details> obj) {
                    LogUtils.e(">!>!>!>"+obj.data.getSeckillGoods().getSeckillPrice());
                // A seckill price that concatenates to "0.0" is treated as no seckill price, and
                // the store price from the reply is used. Otherwise the seckill price replaces the
                // store price in bean, which is the price the order screen receives.
                if ("0.0".equals(obj.data.getSeckillGoods().getSeckillPrice()+"")){
                    bean.setGoodsStorePrice(obj.data.getGoodsStorePrice());
                }
                else {
                    bean.setGoodsStorePrice(obj.data.getSeckillGoods().getSeckillPrice()+"");
                }
                bean.setGoodsImage(obj.data.getGoodsImage());
                bean.setSpecId(obj.data.getSpecId());
                // This storage becomes the upper bound for the plus button until getTotalStorage
                // replaces it.
                bean.setGoodsTotalStorage(obj.data.getGoodsTotalStorage());
                bean.setGoodsName(obj.data.getGoodsName());

                // Only the first gallery image is shown. With an empty gallery, iv_goods keeps its
                // layout default.
                if (obj.data.getGoodsCallyList().size()!=0) {
                    Glide.with(getApplicationContext()).load(obj.data.getGoodsCallyList().get(0)).into(iv_goods);
                }
                tv_goodsName.setText(obj.data.getGoodsName());
                tv_seckill_price.setText(" "+bean.getGoodsStorePrice());
                tv_old_price.setText("¥ "+obj.data.getGoodsMarketPrice());
                // setFlags replaces all the paint flags of the old-price text with the
                // strike-through flag.
                tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_buycurrent.setText(""+buyCurrent);
                // The goods code is loaded as an image into the QR view that is shown while the
                // pay button has focus.
                Glide.with(getApplicationContext()).load(obj.data.getGoodsCode()).into(iv_qrcode_goods);
                initWebview(obj.data.getGoodsBody());
                // Only the first video is played. It loops, touch gestures are turned off, and its
                // back button is shown.
                if (obj.data.getGoodsVideoList().size()!=0) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    orientationUtils = new OrientationUtils(Ac_Details.this, videoPlayer);
                    videoPlayer.setUp(obj.data.getGoodsVideoList().get(0), true, "");
                    videoPlayer.getBackButton().setVisibility(View.VISIBLE);
                    videoPlayer.setLooping(true);
                    videoPlayer.setIsTouchWiget(false);
                    videoPlayer.startPlayLogic();

                }


                // An end time of 0 means no seckill. Otherwise the countdown runs from now to the
                // end time, ticking every 1000 ms. With an end 60 000 ms away there are about 60
                // ticks, and an end already past makes CountDownTimer call onFinish at once.
                if (obj.data.getSeckillGoods().getEndTime()!=0) {
                    tv_seckill_timer.setVisibility(View.VISIBLE);
                    countDownTimer = new MyCountDownTimer(obj.data.getSeckillGoods().getEndTime() - System.currentTimeMillis(), 1000, tv_seckill_timer).start();
                }else {
                    tv_seckill_timer.setVisibility(View.GONE);
                }

            }

            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }
        });


    }

    /**
     * 初始化webview
     * @param context
     */
    private void initWebview(String context){
        //设置WebView属性，能够执行Javascript脚本
        webview_info.getSettings().setJavaScriptEnabled(true);
        // The body fragment is wrapped by StringUtils.getHtmlData and loaded with a null base URL
        // as UTF-8 HTML.
        webview_info.loadDataWithBaseURL(null, StringUtils.getHtmlData(context), "text/html", "utf-8", null);
        // Focus scales the card to 105% over 300 ms and shows the highlight image. Losing focus
        // reverses both.
        webview_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    iv_focuse.setVisibility(View.VISIBLE);
                    cv_web.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
                }
                else {
                    iv_focuse.setVisibility(View.GONE);
                    cv_web.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                }
            }
        });
    }

    /**
     * One instance of each kind is kept, so starting a new fade of the same kind cancels the one
     * still running.
     */
    private AlphaAnimation mShowAnimation = null;
    private AlphaAnimation mHideAnimation = null;

    /**
     * 设置view的渐显动画
     *
     * @param view     要显示的view
     * @param duration 动画时间
     */
    public void setShowAnimation(final View view, int duration) {
        if (view == null) {
            return;
        }
        // A negative duration does nothing. A zero duration is accepted.
        if (duration < 0) {
            return;
        }
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);// 创建AlphaAnimation对象
        mShowAnimation.setDuration(duration);// 设置动画的持续时间
        // Without fill-after, the view would jump back to full opacity when the fade ends.
        mShowAnimation.setFillAfter(true);// 存留动画结束后的帧
        view.startAnimation(mShowAnimation);// view开始添加动画
    }

    /**
     * 设置渐隐的动画过程
     *
     * @param view     动画作用于的view
     * @param duration 动画持续时间
     */
    public void setHideAnimation(final View view, int duration) {

        if (null == view) {
            return;
        }
        if (duration < 0) {
            return;
        }

        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);// 创建一个AlphaAnimation对象，参数从1到0,也就是从完全显示到完全透明
        mHideAnimation.setDuration(duration);// 设置动画持续时间
        // Keeps the view transparent after the fade, even though its visibility is unchanged.
        mHideAnimation.setFillAfter(true);// 设置动画结束后保持状态
        view.startAnimation(mHideAnimation);// view开始执行该动画
    }


    /***
     *
     获取商品剩余库存(已限购次数) */
    private void getTotalStorage(){
        // A guest is sent to the login screen, and no stock request is made.
        if (MyAppliciation.getInstance().getSavedUser()!=null) {
            HashMap<String,String> map=new HashMap<>();
            map.put("goodsId",bean.getGoodsId());
            // specId holds the first spec or the one picked in the adapter. It is omitted when the
            // goods has no specs.
            if (specId!=null) {
                map.put("specId", specId);
            }
            map.put("count",buyCurrent+"");
            if (SeckillId!=null) {
                map.put("seckillId", SeckillId);
            }
            map.put("memberId",MyAppliciation.getInstance().getSavedUser().getMemberId());
            map.put("timeStamp",System.currentTimeMillis()+"");
            map.put("sign",MakoUtils.getSgin(map));
            HttpManager.getInstance().postTotalStorage(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<StringResult>() {
                @Override
                public void done(int what, StringResult obj) {
                    LogUtils.e("限购剩余库存:"+obj.data);
                    // The reply is the remaining allowed count as text. Exactly "0" blocks the
                    // order, and any other value is parsed as the new storage.
                    if (!"0".equals(obj.data)) {
                        bean.setGoodsTotalStorage(Integer.parseInt(obj.data));


                        // The quantity is clamped to the limit. For example, a quantity of 5 with
                        // a reply of "3" shows the limit-3 toast and orders 3.
                        if (buyCurrent>bean.getGoodsTotalStorage()){
                            ToastUtil.showToast("限购"+obj.data+"次");
                            buyCurrent=Integer.parseInt(obj.data);
                            tv_buycurrent.setText(""+buyCurrent);
                        }

                        // 正常流程
                        Intent intent=new Intent(MyAppliciation.getInstance(),Ac_OrderDetails.class);
                        intent.putExtra("goodsDetails",bean);
                        intent.putExtra("SeckillId",SeckillId);
                        intent.putExtra("buyCurrent",buyCurrent);
                        if (beanOrderSelect!=null) {
                            intent.putExtra("Bean_OrderSelect",beanOrderSelect);
                        }


                        startActivity(intent);
                    }
                    else {
                        if (SeckillId!=null) {
                            ToastUtil.showToast("秒杀限购次数不足");
                        }else {
                            ToastUtil.showToast("库存不足");
                        }
                        // These are the same controls that the countdown's onFinish disables, so
                        // an out-of-stock item and an ended seckill look alike.
                        btn_more_info.setFocusable(false);
                        btn_dec.setEnabled(false);
                        btn_add.setEnabled(false);
                        btn_send_order.setEnabled(false);
                    }
                }

                @Override
                public void error(String msg) {
                    ToastUtil.showToast(msg);
                }
            });
        }
        else {
            mStartActivity(Ac_Login.class);
        }
    }



    /***
     *
     请求规格数据 */
    private void getOrderSelect(){
        // Without a bean, no adapter is attached and no request is sent.
        if (bean!=null){
            // Specs are shown three per row.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_view_state_select.setLayoutManager(layoutManager);
            orderSelectAdapter=new OrderSelectAdapter(list,getApplicationContext());
            orderSelectAdapter.setHasStableIds(true);
            recycler_view_state_select.setAdapter(orderSelectAdapter);
            recycler_view_state_select.setItemAnimator(null);
            HashMap<String,String> map=new HashMap<>();
            map.put("goodsId",bean.getGoodsId());
            map.put("timeStamp",System.currentTimeMillis()+"");
            map.put("sign",MakoUtils.getSgin(map));
            HttpManager.getInstance().postTvoGodsSpecTv(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<CommonListResult<Bean_OrderSelect>>() {
                @Override
                public void done(int what, CommonListResult<Bean_OrderSelect> obj) {
                    if (obj.data!=null) {
                        // Appends to the list the adapter already holds, so the adapter only needs
                        // notifyDataSetChanged.
                        list.addAll(obj.data);
                    orderSelectAdapter.notifyDataSetChanged();
                    }

                    // With no specs, the row is hidden but keeps its space (INVISIBLE), and the
                    // more button cannot take focus, so the spec panel cannot be opened.
                    if (obj.data==null || obj.data.size()==0){
                        btn_more_info.setFocusable(false);
                        ll_orderselect.setVisibility(View.INVISIBLE);
                    }
                    else {
                        btn_more_info.setFocusable(true);
                        ll_orderselect.setVisibility(View.VISIBLE);;
                        // The first spec is preselected, so an order sent without any selection
                        // still carries a spec.
                        tv_info_name.setText(list.get(0).getSpecGoodsSpec());
                        specId=list.get(0).getSpecId();
                        beanOrderSelect=list.get(0);
                    }

                }

                @Override
                public void error(String msg) {
                    ToastUtil.showToast(msg);
                }
            });

        // The listener is registered right after the request is sent. A pick updates the label and
        // the specId and beanOrderSelect that getTotalStorage sends.
        orderSelectAdapter.setOnItemSelectListener(new OrderSelectAdapter.onItemSelectListener() {
            @Override
            public void onItemClick(Bean_OrderSelect item, int position) {
                tv_info_name.setText(list.get(position).getSpecGoodsSpec());
                specId=item.getSpecId();
                beanOrderSelect=item;
            }
        });

        }
    }

    /**********倒计时************/

     class MyCountDownTimer extends CountDownTimer {
        /**
         * The label this timer writes to, passed in by initData.
         */
        private TextView tv_seckill_timer;
         public MyCountDownTimer(long millisInFuture, long countDownInterval,TextView tv_seckill_timer) {
             super(millisInFuture, countDownInterval);
             this.tv_seckill_timer=tv_seckill_timer;
         }

         @Override
         public void onFinish() {
             // When the seckill ends, purchase is disabled in the same way as a zero-stock reply.
             tv_seckill_timer.setText("已结束....");
             btn_more_info.setFocusable(false);
             btn_dec.setEnabled(false);
             btn_add.setEnabled(false);
             btn_send_order.setEnabled(false);

         }

         @Override
         public void onTick(long millisUntilFinished) {
             // Whole days left. For example, 90 061 000 ms gives 1 day.
             int dayss = (int) ((millisUntilFinished ) / (1000 * 60 * 60 * 24));
             SimpleDateFormat s=new SimpleDateFormat("HH:mm:ss");
             // Formatting in GMT makes HH:mm:ss show the time left within the current day rather
             // than a local clock time.
             s.setTimeZone(TimeZone.getTimeZone("GMT"));

             // Subtracting exactly one day does not change the HH:mm:ss fields. With 90 061 000 ms
             // left, the text reads 1 day and 01:01:01.
             tv_seckill_timer.setText("剩余时间  "+dayss+"天"+s.format(new Date(millisUntilFinished - (1000L*60*60*24))));
         }
     }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode=event.getKeyCode();
        // Only key-down events are checked. Key-up events and other keys go to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    // BACK closes an open spec panel first and is consumed. Only a second BACK
                    // reaches the default handling.
                    if (rl_orderselect.getVisibility()==View.VISIBLE) {
                        rl_orderselect.setVisibility(View.GONE);
                        webview_info.setFocusable(true);
                        return true;
                    }else {
                        return super.dispatchKeyEvent(event);
                    }



            }
        }
        return super.dispatchKeyEvent(event);
    }



    /**
     * Stays null when the goods has no specs. getTotalStorage then leaves it out of the intent.
     */
    private Bean_OrderSelect beanOrderSelect=null;// 传入订单的规格
    private String specId;//传递specid;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every player, including the looping detail video.
        GSYVideoManager.releaseAllVideos();
        // The seckill countdown and the rotation listener stop with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared video manager is paused and resumed together with the screen.
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }
}
