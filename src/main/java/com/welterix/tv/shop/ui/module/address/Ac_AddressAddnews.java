/*
 * Screen for adding a new shipping address or editing one passed in the intent, either by typing
 * into the fields or through a QR code image whose URL the server returns. initData reads the
 * optional address; when it is present the fields are prefilled and its addressId is sent with the
 * save. Every request builds a parameter map, signs it, RSA-encrypts it with a public key,
 * Base64-encodes it and posts it. Once the QR image URL arrives, a Timer posts a message to the
 * handler each second, and the handler asks the server whether the address was submitted that way.
 * A true answer stops polling and closes the screen, and recycleTimer also runs in onDestroy.
 */
package com.welterix.tv.shop.ui.module.address;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.BaseResult;
import com.welterix.tv.shop.http.result.BooleanResult;
import com.welterix.tv.shop.http.result.StringResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.ToastUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Ac_AddressAddnews extends BaseFragmentActivity {

    private TextView btn_pca, tv_title_address;
    private EditText edit_phone, edit_name, edit_detailsaddress;
    private Bean_UserAddress bean = null;
    private Button btn_ok;
    /**
     * Set together by the area picker or from an edited address; the save button refuses to send
     * while either is null.
     */
    private String areaId, addressContext;
    private ImageView iv_qrcode_address;
    /**
     * Both are created by initTimer and set back to null by recycleTimer, so a null timer means no
     * polling is running.
     */
    private Timer timer;
    private TimerTask rft;
    /**
     * One hour in milliseconds; each poll takes flashTimer off it, and polling stops asking once
     * it is spent.
     */
    private int CLOSE_AT_TIMER = 1 * 60 * 60 * 1000;
    /**
     * Poll period in milliseconds, used both as the Timer period and as the amount taken off
     * CLOSE_AT_TIMER on each poll: with 3,600,000 and 1000, every value from 3,600,000 down to 0
     * passes the check, giving 3601 polls.
     */
    private int flashTimer = 1000;
    /**
     * Message code sent by the timer task and handled only by han.
     */
    private static int WHAT_REFLASH = 2;

    // Polls the server for whether the address was submitted via the QR code
    @SuppressLint("HandlerLeak")
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFLASH) {
                // Once the budget is spent the timer still fires; only the request is skipped and
                // a line is logged.
                if (CLOSE_AT_TIMER >= 0) {
                    CLOSE_AT_TIMER -= flashTimer;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());
                    // The timestamp goes in before the sign is computed, so the sign is made from
                    // memberId and timeStamp; the map, sign included, is then serialized,
                    // encrypted and Base64-encoded.
                    map.put("timeStamp", "" + System.currentTimeMillis());
                    map.put("sign", MakoUtils.getSgin(map));
                    HttpManager.getInstance().postTvAddressQRCodeState(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map),
                            RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<BooleanResult>() {
                        @Override
                        public void done(int what, BooleanResult obj) {
                            LogUtils.e("asd>>>" + obj.data);
                            if (obj.data) {
                                // The timer is stopped before finishing, so no further polls are
                                // sent once the screen closes.
                                recycleTimer();
                                ToastUtil.showToast("成功啦");
                                Ac_AddressAddnews.this.finish();
                            }
                        }

                        // A failed poll is dropped; the next timer tick simply asks again.
                        @Override
                        public void error(String msg) {

                        }
                    });
                } else {
                    LogUtils.e("结束了");
                }
            }
        }
    };

    @Override
    protected void initManager() {
        setContentView(R.layout.ac_addressaddnews);
    }

    @Override
    protected void bindView() {
        tv_title_address = findViewById(R.id.tv_title_address);
        btn_ok = findViewById(R.id.btn_ok);
        edit_name = findViewById(R.id.edit_name);
        iv_qrcode_address = findViewById(R.id.iv_qrcode_address);
        edit_detailsaddress = findViewById(R.id.edit_detailsaddress);
        edit_phone = findViewById(R.id.edit_phone);
        btn_pca = findViewById(R.id.btn_pca);
    }

    @Override
    protected void setListener() {
        // Opens the area picker; its callback stores the area id and its display text, both of
        // which the save button requires.
        btn_pca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Dialog_PickAddress(v.getContext()).setPickUoListener(new Dialog_PickAddress.OnPickUoListener() {
                    @Override
                    public void succeedCheck(String id, String context) {
                        btn_pca.setText(context);
                        areaId = id;
                        addressContext = context;
                    }
                });
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area is checked first; then phone, detailed address and name are checked in
                // that order, and only the first empty one is reported.
                if (areaId != null && addressContext != null) {
                    if (edit_phone.getText().toString().trim().isEmpty()) {

                        ToastUtil.showToast(Ac_AddressAddnews.this.getResources().getString(R.string.PInputPhoneNub));
                    } else if (edit_detailsaddress.getText().toString().trim().isEmpty()) {

                        ToastUtil.showToast(Ac_AddressAddnews.this.getResources().getString(R.string.PaddInfo));
                    } else if (edit_name.getText().toString().trim().isEmpty()) {
                        ToastUtil.showToast(Ac_AddressAddnews.this.getResources().getString(R.string.PuserName));
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());
                        map.put("trueName", edit_name.getText().toString().trim());
                        map.put("mobPhone", edit_phone.getText().toString().trim());
                        map.put("areaId", areaId);
                        map.put("areaInfo", addressContext);
                        map.put("address", edit_detailsaddress.getText().toString().trim());
                        // Only an edited address sends addressId; without it the same request
                        // saves a new entry.
                        if (bean != null) {
                            map.put("addressId", bean.getAddressId());
                        }
                        map.put("timeStamp", "" + System.currentTimeMillis());
                        map.put("sign", MakoUtils.getSgin(map));
                        // The request is signed and encrypted the same way as the QR code
                        // requests.
                        HttpManager.getInstance().postTvSaveAddress(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map),
                                RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<BaseResult>() {
                            @Override
                            public void done(int what, BaseResult obj) {
                                // A saved address closes the screen; a failure shows its message
                                // and keeps it open.
                                Ac_AddressAddnews.this.finish();
                            }

                            @Override
                            public void error(String msg) {
                                ToastUtil.showToast(msg);
                            }
                        });
                    }
                } else {
                    ToastUtil.showToast(Ac_AddressAddnews.this.getResources().getString(R.string.app_pca));
                }

            }
        });
    }
    @Override
    protected void initData() {
        // Null when opened from the "add new" item, which starts this screen without an address
        // extra.
        bean = (Bean_UserAddress) getIntent().getSerializableExtra("AddressBean");
        if (bean != null) {
            btn_pca.setText(bean.getAreaInfo());
            edit_phone.setText(bean.getMobPhone());
            edit_detailsaddress.setText(bean.getAddress());
            edit_name.setText(bean.getTrueName());
            areaId = bean.getAreaId();
            addressContext = bean.getAreaInfo();
            tv_title_address.setText(getResources().getString(R.string.HAddressChange));
        } else {

            tv_title_address.setText(getResources().getString(R.string.HAddressAdd));
        }
        // The QR code is requested for new and edited addresses alike.
        getQRCode();

    }

    private void getQRCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());
        map.put("timeStamp", "" + System.currentTimeMillis());
        map.put("sign", MakoUtils.getSgin(map));
        HttpManager.getInstance().postTvAddressQRCode(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map),
                RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<StringResult>() {
            @Override
            public void done(int what, StringResult obj) {
                LogUtils.e("asdas>>" + obj.data);
                // A blank URL leaves the image empty and starts no polling.
                if (!"".equals(obj.data.trim())) {
                    Glide.with(Ac_AddressAddnews.this).load(obj.data).dontAnimate().into(iv_qrcode_address);
                    // Polling starts only after a QR image has been requested, since there is
                    // nothing to scan before that.
                    initTimer();
                }
            }

            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }
        });

    }

    private void initTimer() {
        // The null check stops a second call from creating another timer while one is running.
        if (timer == null) {
            timer = new Timer();
            rft = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, so it only posts a message; han was
                    // created on the activity's thread, and the request and UI work run there.
                    han.sendEmptyMessage(WHAT_REFLASH);
                }
            };
            // A delay of 0 sends the first poll at once, then one every flashTimer milliseconds.
            timer.schedule(rft, 0, flashTimer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling however the screen closes, including the success path that has already
        // stopped it.
        recycleTimer();
    }

    private void recycleTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (rft != null) {
            rft.cancel();
            rft = null;
        }
        // Messages the timer already queued would still send a poll.
        han.removeMessages(WHAT_REFLASH);
    }
}
