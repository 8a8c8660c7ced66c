/*
 * Payment screen for a just-created order, showing amount, order number, address and two QR code
 * images taken from the CartNow and Bean_UserAddress extras. Two clocks run side by side.
 * MyCountDownTimer shows the time left and closes the screen with 1002 at zero, while a Timer
 * fires every flashTimer ms and, through han, asks postTvOrderState whether the order is paid. A
 * paid answer stops both and shows OrderPaySucceedDiolag, whose confirm closes with 1003. Back
 * shows CancleOrderDiolag, whose confirm closes with 1001, and recycleTimer stops everything on
 * destroy.
 */
package com.welterix.tv.shop.ui.module.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.BooleanResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_PayCartNow;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Ac_OrderPay extends BaseFragmentActivity {
    private Bean_PayCartNow bean = null;
    private ImageView iv_weipay, iv_aliPay;
    private TextView tv_ordernum, tv_address, ctv_timer, tv_paycurrent;
    private Bean_UserAddress baseAddress = null;
    private LinearLayout btn_ok;
    private Timer timer;
    private TimerTask rft;
    private MyCountDownTimer countDownTimer;
    /**
     * The only message code passed from the TimerTask to han.
     */
    private static int WHAT_REFLASH = 2;

    /**
     * Poll budget in ms. It starts at 1800000 (30 minutes) and is replaced by the order time in
     * initData.
     */
    private int CLOSE_AT_TIMER = 1800000;// 订单关闭时间
    /**
     * Interval in ms, used both for polling and as the amount each poll takes off CLOSE_AT_TIMER.
     */
    private int flashTimer = 1000;// 刷新时间

    @Override
    protected void initManager() {
        setContentView(R.layout.ac_order_pay);
    }

    @Override
    protected void bindView() {
        tv_paycurrent = findViewById(R.id.tv_paycurrent);
        tv_ordernum = findViewById(R.id.tv_ordernum);
        tv_address = findViewById(R.id.tv_address);
        ctv_timer = findViewById(R.id.ctv_timer);
        iv_weipay = findViewById(R.id.iv_weipay);
        iv_aliPay = findViewById(R.id.iv_aliPay);
        btn_ok = findViewById(R.id.btn_ok);
    }

    @Override
    protected void setListener() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast("敬请期待");
            }
        });
    }

    @Override
    protected void initData() {
        bean = (Bean_PayCartNow) getIntent().getSerializableExtra("CartNow");
        baseAddress = (Bean_UserAddress) getIntent().getSerializableExtra("Bean_UserAddress");

        // Nothing starts unless both extras are present: no countdown, no QR codes and no polling.
        if (bean != null && baseAddress != null) {
            // intValue keeps the low 32 bits of the long, so the budget equals getTime only up to
            // Integer.MAX_VALUE ms.
            CLOSE_AT_TIMER = new Long(bean.getTime()).intValue();// 订单时间
            tv_paycurrent.setText(bean.getPayAmount() + "");
            tv_ordernum.setText(bean.getOrderSn() + "");
            tv_address.setText(baseAddress.getTrueName() + "," + baseAddress.getMobPhone() +
                    "    " + baseAddress.getAreaInfo() + "  " + baseAddress.getAddress());
            //倒计时
            countDownTimer = new MyCountDownTimer(bean.getTime(),1000,ctv_timer);
            // The countdown normally ends first. With a time of 5000 ms it finishes at about 5 s,
            // while polling sends six requests (budget 5000 down to 0) and closes on the seventh
            // message at about 6 s.
            countDownTimer.start();
            Glide.with(this).load(bean.getWeixinCodePath()).dontAnimate().into(iv_weipay);
            Glide.with(this).load(bean.getAlipayCodePath()).dontAnimate().into(iv_aliPay);
            // 轮询判断是否支付完成
            initTimer();
        }
    }

    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the screen does not close by itself. The cancel dialog shows itself
        // when built, and only its confirm ends the screen, with 1001; if it times out, the screen
        // stays.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    CancleOrderDiolag cancleOrderDiolag = new CancleOrderDiolag(this);
                    cancleOrderDiolag.setKeyClickListener(new CancleOrderDiolag.onKeyClickListener() {
                        @Override
                        public void onOKClick() {
                            LogUtils.e("!!!!");
                            returnIntentCode(1001);
                        }
                    });
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动 订单停留刷新  时间处理
     */
    private void initTimer() {
        // The null check keeps a second call from starting another Timer. The task runs on the
        // Timer's own thread and only sends a message, so each poll runs in handleMessage on the
        // main thread, where han was created. A delay of 0 makes the first poll immediate.
        if (timer == null) {
            timer = new Timer();
            rft = new TimerTask() {
                @Override
                public void run() {
                    han.sendEmptyMessage(WHAT_REFLASH);
                }
            };
            timer.schedule(rft, 0, flashTimer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleTimer();
    }

    /**
     * 停止轮询和倒计时
     */
    private void recycleTimer() {
        // Cancels the countdown, the Timer and its task, then removes any WHAT_REFLASH message
        // already queued, so no poll runs after this. Setting timer to null also marks polling as
        // stopped for the status callback.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (rft != null) {
            rft.cancel();
            rft = null;
        }
        han.removeMessages(WHAT_REFLASH);
    }

    @SuppressLint("HandlerLeak")
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFLASH) {
                // Each poll takes flashTimer off CLOSE_AT_TIMER. Polling continues while it is
                // non-negative. Otherwise the screen closes with 1002.
                if (CLOSE_AT_TIMER >= 0) {
                    CLOSE_AT_TIMER -= flashTimer;
                    // 判断订单状态

                    HashMap<String, String> map = new HashMap<>();
                    // The status request is keyed by the order's outTradeNo and signed and
                    // encrypted like the other requests.
                    map.put("outTradeNo", bean.getOutTradeNo());
                    map.put("timeStamp", "" + System.currentTimeMillis());
                    map.put("sign", MakoUtils.getSgin(map));
                    HttpManager.getInstance().postTvOrderState(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map),
                            RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<BooleanResult>() {
                        @Override
                        public void done(int what, BooleanResult obj) {
                            // Polling stops before the dialog is created, and answers that arrive
                            // after it has stopped are ignored, so the success dialog appears only
                            // once.
                            if (obj.data && timer != null) {
                                recycleTimer();
                                // 成功
                                OrderPaySucceedDiolag diolag=new OrderPaySucceedDiolag(Ac_OrderPay.this);
                                diolag.setKeyClickListener(new OrderPaySucceedDiolag.onKeyClickListener() {
                                    @Override
                                    public void onOKClick() {
                                        returnIntentCode(1003);
                                    }
                                });
                            }
                        }
                        @Override
                        public void error(String msg) {

                        }
                    });

                } else {
                    // Budget used up: close with 1002, the same code the countdown uses when it
                    // ends.
                    returnIntentCode(1002);
                    LogUtils.e("结束了");
                }
            }
        }
    };

    //设置返回结果并关闭界面
    private void returnIntentCode(int code) {
        Intent intent = new Intent();
        // Codes set here: 1001 cancelled from the back dialog, 1002 time ran out, 1003 paid and
        // confirmed.
        setResult(code, intent);
        finish();
    }


    /**
     * 倒计时工具类
     */

    class MyCountDownTimer extends CountDownTimer {
        private TextView tv_seckill_timer;

        /**
         * Counts down millisInFuture in steps of countDownInterval and writes each remaining time
         * into the given TextView.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv_seckill_timer) {
            super(millisInFuture, countDownInterval);
            this.tv_seckill_timer = tv_seckill_timer;
        }

        @Override
        public void onFinish() {
            // At zero the text is replaced and the screen closes with 1002.
            tv_seckill_timer.setText("已结束....");
            returnIntentCode(1002);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are formatted as a clock time in GMT, so 90 000 ms
            // shows as 00:01:30. Values of a day or more wrap around.
            SimpleDateFormat s = new SimpleDateFormat(" HH:mm:ss");
            s.setTimeZone(TimeZone.getTimeZone("GMT"));
            tv_seckill_timer.setText(s.format(new Date(millisUntilFinished)));
        }
    }

}
