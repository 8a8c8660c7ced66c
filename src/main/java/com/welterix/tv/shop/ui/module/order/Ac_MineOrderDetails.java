/*
 * Shows one order, received as a serialized Bean_Order extra, and lets the user pay for it or
 * cancel it. initData fills the views from the bean and makes the button row visible only for
 * state 10. The pay button asks the server for payment data and opens Ac_OrderPay for a result,
 * and the cancel button closes the order after a confirming second click. The cancel response and
 * the result codes from Ac_OrderPay both update the same bean and state text and hide the button
 * row, so the screen shows the new state without reloading. bean must be set by initData before
 * either button is used.
 */
package com.welterix.tv.shop.ui.module.order;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.BaseResult;
import com.welterix.tv.shop.http.result.CommonResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_Order;
import com.welterix.tv.shop.ui._bean.Bean_PayCartNow;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class Ac_MineOrderDetails extends BaseFragmentActivity {
    /**
     * Request code for Ac_OrderPay. onActivityResult compares the result code that activity
     * returns against the three codes below.
     */
    private static final int REQUEST_CODE = 1000;
    private static final int RESULT_CODE_CLOSE = 1001;
    private static final int RESULT_CODE_CLOSE_TIMEOUT = 1002;
    private static final int RESULT_CODE_SUCCEED = 1003;
    private Button btn_send_order, btn_send_cencel;

    private ImageView iv_goods;
    private TextView tv_orderstate, tv_order_total, tv_yunfei_youhui, tv_ShippingCode, tv_OrderId;
    private TextView tv_buy_timer, tv_username_phone, tv_addressinfo, tv_goodsName, tv_goodsprice, tv_goods_info, tv_buycurrent;
    private LinearLayout ll_order_main_btn;
    private Bean_Order bean;
    /**
     * True for 1500 ms after a click on the cancel button. A click while it is set cancels the
     * order.
     */
    private boolean isBackPressed;

    @Override
    protected void initManager() {
        setContentView(R.layout.ac_mine_order_details);
    }

    @Override
    protected void bindView() {
        btn_send_order = findViewById(R.id.btn_send_order);
        btn_send_cencel = findViewById(R.id.btn_send_cencel);

        iv_goods = findViewById(R.id.iv_goods);

        tv_orderstate = findViewById(R.id.tv_orderstate);
        tv_order_total = findViewById(R.id.tv_order_total);
        tv_yunfei_youhui = findViewById(R.id.tv_yunfei_youhui);


        tv_ShippingCode = findViewById(R.id.tv_ShippingCode);
        tv_OrderId = findViewById(R.id.tv_OrderId);

        tv_buy_timer = findViewById(R.id.tv_buy_timer);
        tv_username_phone = findViewById(R.id.tv_username_phone);
        tv_addressinfo = findViewById(R.id.tv_addressinfo);

        tv_goodsName = findViewById(R.id.tv_goodsName);
        tv_goodsprice = findViewById(R.id.tv_goodsprice);
        tv_goods_info = findViewById(R.id.tv_goods_info);
        tv_buycurrent = findViewById(R.id.tv_buycurrent);
        ll_order_main_btn = findViewById(R.id.ll_order_main_btn);
    }

    @Override
    protected void setListener() {
        btn_send_cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBackPressed) {
                    isBackPressed = true;
                    ToastUtil.showToast("再次点击返回取消");
                } else {
                    //再次点击立即取消订单
                    cencelOrder();
                }
                // Each click, first or second, schedules clearing the flag 1500 ms later. The
                // Handler is created on the main thread, so the reset runs there like the clicks
                // do.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isBackPressed = false;
                    }
                }, 1500);
            }
        });


        btn_send_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //立即支付
                v.setEnabled(false);
                // The button disabled just above is re-enabled by whichever callback runs, so each
                // press leaves at most one payment request pending.
                sendOrderedSec(v);
            }
        });

    }

    /**
     * 立即发起支付
     */
    private void sendOrderedSec(View v) {
        // Only orderSn and a timestamp are signed and sent. The response carries the payment data
        // that is passed on to Ac_OrderPay.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderSn", bean.getOrderSn());
        map.put("timeStamp", "" + System.currentTimeMillis());
        map.put("sign", MakoUtils.getSgin(map));
        HttpManager.getInstance().postTvGetCodeUrl(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<CommonResult<Bean_PayCartNow>>() {
            @Override
            public void done(int what, CommonResult<Bean_PayCartNow> obj) {
                v.setEnabled(true);
                // Ac_OrderPay receives the payment data and the order's address, and its outcome
                // comes back through onActivityResult with REQUEST_CODE.
                Intent mIntent = new Intent(MyAppliciation.getInstance(), Ac_OrderPay.class);
                mIntent.putExtra("CartNow", obj.data);
                mIntent.putExtra("Bean_UserAddress", bean.getAddress());
                startActivityForResult(mIntent, REQUEST_CODE);
            }

            @Override
            public void error(String msg) {
                // On failure only the button is restored, and no message is shown.
                v.setEnabled(true);
            }
        });
    }

    /**
     * 立即取消订单
     */
    private void cencelOrder() {
        // Cancelling sends orderSn and outTradeNo with a timestamp, signed, encrypted and encoded
        // the same way as the payment request.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderSn", bean.getOrderSn());
        map.put("outTradeNo", bean.getOutTradeNo());
        map.put("timeStamp", "" + System.currentTimeMillis());
        map.put("sign", MakoUtils.getSgin(map));

        HttpManager.getInstance().postTvCloseOrderw(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<BaseResult>() {
            @Override
            public void done(int what, BaseResult obj) {
                ToastUtil.showToast("成功取消订单");
                // The local copy is marked cancelled (state 0) and shown so, as a timeout does.
                bean.setOrderState(0);
                tv_orderstate.setText(getString(R.string.Order_state) + getString(R.string.Order_canceled));
                // Hiding the button row stops a cancelled order from being paid or cancelled again
                // from this screen.
                ll_order_main_btn.setVisibility(View.GONE);
            }

            @Override
            public void error(String msg) {
                // A failure leaves bean and the views unchanged.
                ToastUtil.showToast("error:" + msg);
            }
        });
    }


    @Override
    protected void initData() {
        // Everything below reads from this extra, and only the first entry of the goods list is
        // shown.
        bean = (Bean_Order) getIntent().getSerializableExtra("Bean_Order");

        Glide.with(this)
                .load(bean.getOrderGoodsList().get(0).getGoodsImage())
                .into(iv_goods);
        //改变订单状态
        LogUtils.e(">>>>!!!<<<"+bean.getOrderState());
        // The numeric state is compared as a string: 0 cancelled, 10 awaiting payment, 20 pending
        // delivery, 30 awaiting receipt and 40 done. Any other value clears the text and leaves
        // the button row as the layout set it.
        switch ("" + bean.getOrderState()) {
            case "0":
                tv_orderstate.setText(getString(R.string.Order_state) + getString(R.string.Order_canceled));
                ll_order_main_btn.setVisibility(View.GONE);
                break;
            case "10":
                tv_orderstate.setText(getString(R.string.Order_state) + "待付款");
                ll_order_main_btn.setVisibility(View.VISIBLE);
                break;
            case "20":
                tv_orderstate.setText(getString(R.string.Order_state) + getString(R.string.Order_pendingdelivery));
                ll_order_main_btn.setVisibility(View.GONE);
                break;
            case "30":
                tv_orderstate.setText(getString(R.string.Order_state) + getString(R.string.Order_waitreceived));
                ll_order_main_btn.setVisibility(View.GONE);
                break;
            case "40":
                tv_orderstate.setText(getString(R.string.Order_state) + getString(R.string.Order_ealdDone));
                ll_order_main_btn.setVisibility(View.GONE);
                break;
            default:
                tv_orderstate.setText("");
                break;
        }
        tv_order_total.setText("订单金额：" + bean.getOrderAmount() + getString(R.string.DYUAN));
        tv_yunfei_youhui.setText("运费：" + bean.getShippingFee() + "    优惠金额：" + bean.getDiscount());
        tv_OrderId.setText("订单编号：" + bean.getOrderSn());
        // An empty shipping code hides the line rather than showing a label with no number.
        if (!bean.getShippingCode().isEmpty()) {
            tv_ShippingCode.setText("物流编号：" + bean.getShippingCode());
        } else {
            tv_ShippingCode.setVisibility(View.GONE);
        }
        // The colon in the pattern is a full-width character that SimpleDateFormat copies into the
        // output as literal text between the hour and the minutes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH：mm");
        tv_buy_timer.setText("订单日期：" + format.format(bean.getAddTime()));
        tv_username_phone.setText("收货人：" + bean.getAddress().getTrueName() + "          " + bean.getAddress().getMobPhone());
        tv_addressinfo.setText(bean.getAddress().getAreaInfo() + bean.getAddress().getAddress());
        tv_goodsName.setText(bean.getOrderGoodsList().get(0).getGoodsName());
        tv_goodsprice.setText("￥" + bean.getOrderGoodsList().get(0).getGoodsPayPrice());
        tv_goods_info.setText(bean.getOrderGoodsList().get(0).getSpecInfo());
        tv_buycurrent.setText("x" + bean.getOrderGoodsList().get(0).getGoodsNum());


    }

    /**
     * Every branch requires REQUEST_CODE. Any other result code, including the standard cancel
     * from a plain back press, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestCode发起请求的请求码
        //resultCode 是被开启方返回的结果码
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_CLOSE) {
            //返回
            LogUtils.e("又被关了");
            // Closing the pay screen without paying leaves the order awaiting payment and only
            // shows a toast.
            ToastUtil.showToast("别犹豫啦，买到就是赚到");
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_CLOSE_TIMEOUT) {
            //超时自动关闭
            LogUtils.e("超时");
            // A timeout is handled like a cancellation: state 0, the cancelled text with a timeout
            // suffix, and the buttons hidden.
            bean.setOrderState(0);
            tv_orderstate.setText(getString(R.string.Order_state) + getString(R.string.Order_canceled) + "(超时了)");
            ll_order_main_btn.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_SUCCEED) {
            //返回订单成功
            LogUtils.e("成功");
            // Success sets state 20 locally: paid, the value the switch above shows as pending delivery.
            bean.setOrderState(20);
            tv_orderstate.setText(getString(R.string.Order_state) + getString(R.string.Order_pendingdelivery));
            // The order is paid, so the pay and cancel buttons no longer apply and the row is
            // hidden.
            ll_order_main_btn.setVisibility(View.GONE);
        }
    }

}
