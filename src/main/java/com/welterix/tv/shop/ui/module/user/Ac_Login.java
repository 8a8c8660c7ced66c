/*
 * Signs a user in by QR code. initData asks the server for a QR image URL keyed on the device MAC
 * and shows it with Glide, and only then starts a Timer that posts WHAT_REFLASH to the Handler
 * every second. Each message, while the thirty-minute budget lasts, sends a signed, encrypted
 * member request for the same MAC. A successful reply stores the user in the application object,
 * shows a success toast and finishes the activity. onDestroy cancels the timer and drops queued
 * messages.
 */
package com.welterix.tv.shop.ui.module.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.CommonResult;
import com.welterix.tv.shop.http.result.StringResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_User;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.StringUtils;
import com.welterix.tv.shop.utils.ToastUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Ac_Login extends BaseFragmentActivity {

    private ImageView iv_weixinQrcode;
    
    private Timer timer;
    private TimerTask rft;
    /**
     * Thirty minutes in milliseconds (1000 * 60 * 30 = 1,800,000); each poll takes flashTimer off
     * it, and polling stops asking once it is spent.
     */
    private int CLOSE_AT_TIMER = 1000 * 60 * 30;
    /**
     * Poll period in milliseconds, used both as the timer interval and as the amount taken off
     * CLOSE_AT_TIMER per poll; the check passes for 1,800,000, 1,799,000 and so on down to 0, so
     * 1,801 requests are sent.
     */
    private int flashTimer = 1000;
    /**
     * Message code that the timer task sends and recycleTimer removes.
     */
    private static final int WHAT_REFLASH = 2;
    
    @SuppressLint("HandlerLeak")
    Handler han = new Handler() {
        // Polls the server to see whether the QR code login has completed
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case WHAT_REFLASH:
                if(CLOSE_AT_TIMER >= 0) {
                    // Taken off before the request is made, so the budget shrinks even when a
                    // request fails.
                    CLOSE_AT_TIMER -= flashTimer;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("mac", StringUtils.getMac(Ac_Login.this));
                    map.put("timeStamp", System.currentTimeMillis()+"");
                    map.put("sign", MakoUtils.getSgin(map));
                    String request = Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile()));
                    
                    HttpManager.getInstance().postTVgetMember(request, new ServiceCallback<CommonResult<Bean_User>>() {
                        @Override
                        public void done(int what, CommonResult<Bean_User> obj) {
                            MyAppliciation.getInstance().setUser(obj.data);
                            ToastUtil.showToast(getResources().getString(R.string.pmh_smdl_succeed));
                            finish();
                        }
                        @Override
                        public void error(String msg) {}
                    });
                }
                break;
            }
        };
    };
    
    @Override
    protected void initManager() {
        setContentView(R.layout.ac_login);
    }

    @Override
    protected void bindView() {
        iv_weixinQrcode = findViewById(R.id.iv_weixinQrcode);
    }

    @Override
    protected void setListener() {
        
    }

    @Override
    protected void initData() {
        getWeixinQrcode();
    }
    
    public void getWeixinQrcode () {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mac", StringUtils.getMac(this));
        map.put("timeStamp", System.currentTimeMillis()+"");
        map.put("sign", MakoUtils.getSgin(map));
        String request = Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile()));
        LogUtils.e(">>>:" + request);
        
        HttpManager.getInstance().postTVWeixinLogin(request, new ServiceCallback<StringResult>() {
            @Override
            public void done(int what, StringResult obj) {
                // obj.data is used as the image URL and loaded straight into the ImageView.
                Glide.with(Ac_Login.this).load(obj.data).into(iv_weixinQrcode);
                // Polling starts only after the QR code arrives, so a failed request leaves the
                // screen with no polling, and its message is shown.
                initTimer();
            }
            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }
    
    private void initTimer() {
        // The null check makes repeated calls start only one timer.
        if (timer == null) {
            timer = new Timer();
            rft = new TimerTask() {
                public void run() {
                    han.sendEmptyMessage(WHAT_REFLASH);
                }
            };
            // An initial delay of 0 sends the first poll at once, then one every flashTimer
            // milliseconds.
            timer.schedule(rft, 0, flashTimer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleTimer();
    }
    
    /**
     * Cancels the Timer and its task and nulls both, then removes WHAT_REFLASH messages already
     * queued, so a message posted just before the cancel starts no poll.
     */
    private void recycleTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if (rft != null) {
            rft.cancel();
            rft = null;
        }
        han.removeMessages(WHAT_REFLASH);
    }
    
}
