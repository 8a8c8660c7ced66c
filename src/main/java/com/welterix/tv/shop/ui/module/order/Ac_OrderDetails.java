/*
 * Order confirmation screen for one goods item, driven by the TV remote. initData reads the goods,
 * the chosen spec, the count and an optional seckill id from the intent, and bindView loads the
 * member's default address. Once an address is known, initFreight asks the server for freight,
 * total and stock. It runs again after each D-pad count change and after each address picked in
 * Ac_AddressManager. The OK button sends the create-order request and hands its result and the
 * address to Ac_OrderPay. Every request is a parameter map signed with MakoUtils.getSgin, turned
 * into bytes, RSA-encrypted with the public key from file and Base64-encoded.
 */
package com.welterix.tv.shop.ui.module.order;

import android.content.Intent;
import android.view.KeyEvent;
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
import com.welterix.tv.shop.http.result.CommonResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_AddCart;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui._bean.Bean_OrderSelect;
import com.welterix.tv.shop.ui._bean.Bean_PayCartNow;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;
import com.welterix.tv.shop.ui.module.address.Ac_AddressManager;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.StringUtils;
import com.welterix.tv.shop.utils.ToastUtil;

import java.util.HashMap;

/**
 * TV 订单详情页
 */
public class Ac_OrderDetails extends BaseFragmentActivity {
    private ImageView iv_goods;
    private LinearLayout ll_address_select, ll_current_pick;
    private TextView tv_name_phone, tv_pca, tv_address,
            tv_price, tv_total, tv_buyCurrent, tv_goodsName, tv_goodsSub,
            tv_yunfei;
    /**
     * Goods from the intent extra goodsDetails. Its total storage is overwritten by each
     * successful freight response and caps the count on the right key.
     */
    private Bean_Goods bean;
    /**
     * Chosen spec from the intent. When it is absent, initData builds one carrying only the goods'
     * specId, so requests still have a specId.
     */
    private Bean_OrderSelect bean_orderSelect;
    private Button btn_ok;
    /**
     * Freight and total from the latest successful freight response; the total starts as the
     * parsed unit store price.
     */
    private double Postage = 0, prictTotal = 0;//邮费 总价
    /**
     * Count sent with freight and order requests. While a freight request is pending it can be one
     * step ahead of tv_buyCurrent, which only changes on success and is what failures roll back
     * to.
     */
    private int buyCurrent = 1;//选择件数
    /**
     * Address used for freight and ordering. It is null until the default address loads or one is
     * picked, and while it is null neither request is sent.
     */
    private Bean_UserAddress baseAddress = null;
    /**
     * Seckill id from the intent, or null. When set, it is added to freight and order requests and
     * changes the hint shown at the stock limit.
     */
    private String SeckillId;//秒杀ID

    @Override
    protected void initManager() {
        setContentView(R.layout.ac_order_details);
    }

    @Override
    protected void bindView() {
        iv_goods = findViewById(R.id.iv_goods);
        tv_name_phone = findViewById(R.id.tv_name_phone);
        tv_pca = findViewById(R.id.tv_pca);
        tv_address = findViewById(R.id.tv_address);
        tv_price = findViewById(R.id.tv_price);
        tv_buyCurrent = findViewById(R.id.tv_buyCurrent);
        tv_total = findViewById(R.id.tv_total);
        btn_ok = findViewById(R.id.btn_ok);
        ll_current_pick = findViewById(R.id.ll_current_pick);
        ll_address_select = findViewById(R.id.ll_address_select);
        tv_goodsName = findViewById(R.id.tv_goodsName);
        tv_goodsSub = findViewById(R.id.tv_goodsSub);
        tv_yunfei = findViewById(R.id.tv_yunfei);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled first so repeat presses do nothing until a branch below
                // enables it again: a too-early click, a missing address, or either callback of
                // the order request.
                btn_ok.setEnabled(false);
                btn_ok.setClickable(false);
                // Only goes on when more than 1000 ms have passed since lastClickTimer, the same
                // stamp the address box sets when it opens the address manager.
                if (System.currentTimeMillis() - lastClickTimer > 1000) {
                    // 创建订单
                    HashMap<String, String> map = new HashMap<>();
                    map.put("goodsId", bean.getGoodsId());
                    map.put("specId", bean_orderSelect.getSpecId());
                    map.put("count", buyCurrent + "");
                    map.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());

                    if (baseAddress != null) {
                        map.put("addressId", baseAddress.getAddressId());
                        map.put("payType", "1");
                        map.put("ip", StringUtils.getIPAddress(MyAppliciation.getInstance()));
                        if (SeckillId != null) {
                            map.put("seckillId", SeckillId);
                        }
                        map.put("timeStamp", "" + System.currentTimeMillis());
                        // The sign is computed from the map as it stands, so it goes in after
                        // every other key; a key put afterwards would not be part of its input.
                        map.put("sign", MakoUtils.getSgin(map));
                        ToastUtil.showToast(getString(R.string.Toast_waitorder));
                        // The map becomes bytes, is RSA-encrypted with the key loaded from file
                        // and Base64-encoded, and that string is the only data handed to
                        // HttpManager besides the callback.
                        HttpManager.getInstance().postTvbuyCartNow(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map),
                                RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<CommonResult<Bean_PayCartNow>>() {
                            @Override
                            public void done(int what, CommonResult<Bean_PayCartNow> obj) {
                                btn_ok.setEnabled(true);
                                btn_ok.setClickable(true);
                                // The created order and the address go to Ac_OrderPay under
                                // CartNow and Bean_UserAddress, the keys its initData reads. This
                                // screen then finishes and is no longer in the back stack.
                                Intent intent = new Intent(MyAppliciation.getInstance(), Ac_OrderPay.class);
                                intent.putExtra("CartNow", obj.data);
                                intent.putExtra("Bean_UserAddress", baseAddress);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void error(String msg) {
                                btn_ok.setEnabled(true);
                                btn_ok.setClickable(true);
                            }
                        });
                    } else {
                        ToastUtil.showToast("地址...");
                        btn_ok.setEnabled(true);
                        btn_ok.setClickable(true);
                    }
                } else {
                    btn_ok.setEnabled(true);
                    btn_ok.setClickable(true);
                }
            }
        });
        // The default address is requested as soon as the views exist; its callback starts the
        // first freight request.
        initAddress();
    }

    /**
     * Loads the member's default address. A response whose addressId is null means none is set: a
     * toast is shown and baseAddress stays null, which blocks freight and ordering until one is
     * picked. Failures are ignored.
     */
    private void initAddress() {
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());
        map.put("timeStamp", "" + System.currentTimeMillis());
        map.put("sign", MakoUtils.getSgin(map));

        HttpManager.getInstance().postTvGetAddressDef(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map),
                RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<CommonResult<Bean_UserAddress>>() {
            @Override
            public void done(int what, CommonResult<Bean_UserAddress> obj) {
                if(obj.data.getAddressId()!=null){
                    baseAddress = obj.data;
                    tv_name_phone.setText(obj.data.getTrueName() + " " + obj.data.getMobPhone());
                    tv_pca.setText(obj.data.getAreaInfo());
                    tv_address.setText(obj.data.getAddress());
                    // 计算邮费
                    initFreight();
                }else{
                    ToastUtil.showToast(getString(R.string.addresss_null));
                }
            }

            @Override
            public void error(String msg) {

            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        // Extras read here are goodsDetails, Bean_OrderSelect, buyCurrent (default 1) and
        // SeckillId. The price parse and the specId read below use bean without a null check, so
        // bean is expected to be present.
        bean = (Bean_Goods) getIntent().getSerializableExtra("goodsDetails");
        bean_orderSelect = (Bean_OrderSelect) getIntent().getSerializableExtra("Bean_OrderSelect");
        buyCurrent = getIntent().getIntExtra("buyCurrent", 1);
        SeckillId = getIntent().getStringExtra("SeckillId");

        tv_buyCurrent.setText(buyCurrent + "");
        prictTotal = Double.parseDouble(bean.getGoodsStorePrice());
        if (bean != null) {
            Glide.with(this).load(bean.getGoodsImage()).dontAnimate().into(iv_goods);
            tv_price.setText(bean.getGoodsStorePrice() + " 元");
            tv_goodsName.setText(bean.getGoodsName());
        }

        // Without a spec selection, a placeholder carries the goods' own specId, and the spec text
        // keeps whatever the layout set.
        if (bean_orderSelect == null) {
            bean_orderSelect = new Bean_OrderSelect();
            bean_orderSelect.setSpecId(bean.getSpecId());
        } else {
            tv_goodsSub.setText(bean_orderSelect.getSpecGoodsSpec());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * False while a count-change freight request is pending. Both callbacks and the no-address
     * branch of initFreight set it back. Until then, left and right presses leave the count
     * unchanged but still show the limit hints.
     */
    private boolean isAllowClick = true;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is handled, and keys are routed by which box has focus. Both boxes consume
        // left and right, so focus cannot move sideways out of them. Other keys fall through to
        // normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //  选择数量
            if (ll_current_pick.isFocused()) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Example: count 3, press left, and the count becomes 2 with a freight
                        // request for 2. Further left presses before the answer are ignored. If
                        // that request fails, the count returns to 3, the value still shown.
                        if (buyCurrent > 1) {
                            if (isAllowClick) {
                                isAllowClick = false;
                                buyCurrent--;
                                initFreight();// 邮费
                            }
                        }
                        // The hint is picked at random from str: (int)(Math.random() * 7) gives an
                        // index from 0 to 6.
                        if (buyCurrent == 1) {
                            int i = (int) (Math.random() * str.length);
                            ToastUtil.showToast(str[i]);
                        }

                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // The upper bound is the stock figure, which each freight response
                        // refreshes. Like the hint at 1, this also fires on the press that
                        // brings the count up to it.
                        if (buyCurrent < bean.getGoodsTotalStorage()) {
                            if (isAllowClick) {
                                isAllowClick = false;
                                buyCurrent++;
                                initFreight();// 邮费
                            }
                        }
                        if (buyCurrent >= bean.getGoodsTotalStorage()) {
                            if (SeckillId != null) {
                                ToastUtil.showToast("秒杀只能到这里了");
                            } else {
                                ToastUtil.showToast("看库存好像不够啦");
                            }
                        }
                        return true;
                    // Center is swallowed, so pressing it on the quantity box does nothing.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        return true;
                }
            }

            // 选择地址
            if (ll_address_select.isFocused()) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    // Opens the address manager for request 101 with isOrder set. The 1000 ms
                    // check against lastClickTimer, which is stamped here, drops repeat presses.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (System.currentTimeMillis() - lastClickTimer > 1000) {
                            lastClickTimer = System.currentTimeMillis();
                            Intent intent = new Intent(this, Ac_AddressManager.class);
                            intent.putExtra("isOrder", true);// 是从订单来的请求
                            startActivityForResult(intent, 101);
                        }
                        return true;
                }

            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hints for a left press while the count is 1.
     */
    String[] str = {"不行啦", "不能在小了", "快住手", "别调皮", "小老弟怎么回事啊", "已经最小了", "多少买点把"};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request and result code must be 101. The returned address replaces the current one,
        // and freight is requested again because it depends on the address.
        if (requestCode == 101 && resultCode == 101) {//从地址管理拿回来的数据
            baseAddress = (Bean_UserAddress) data.getSerializableExtra("resultAddress");
            tv_name_phone.setText(baseAddress.getTrueName() + " " + baseAddress.getMobPhone());
            tv_pca.setText(baseAddress.getAreaInfo());
            tv_address.setText(baseAddress.getAddress());

            // 计算邮费
            initFreight();
        }
    }

    //计算邮费
    private void initFreight() {
        // Sends goods, spec, count, member, address and the optional seckill id to postTvAddCart.
        // The answer carries freight, total price and current stock. It runs after the default
        // address loads, after an address is picked and after each count change.
        HashMap<String, String> map = new HashMap<>();
        map.put("goodsId", bean.getGoodsId());
        map.put("specId", bean_orderSelect.getSpecId());
        map.put("count", buyCurrent + "");
        map.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());
        if (baseAddress != null) {
            map.put("addressId", baseAddress.getAddressId());
            if (SeckillId != null) {
                map.put("seckillId", SeckillId);
            }

            map.put("timeStamp", "" + System.currentTimeMillis());//   当前时间，毫秒
            map.put("sign", MakoUtils.getSgin(map));//签名
            HttpManager.getInstance().postTvAddCart(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map),
                    RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<CommonResult<Bean_AddCart>>() {
                @Override
                public void done(int what, CommonResult<Bean_AddCart> obj) {
                    // On success the stock bound is refreshed from the server and the count is
                    // displayed, which makes it the value later failures return to.
                    isAllowClick = true;
                    Postage = obj.data.getTotalFreight();
                    prictTotal = obj.data.getTotalPrice();
                    bean.setGoodsTotalStorage(obj.data.getGoodsTotalStorage());
                    tv_total.setText(obj.data.getTotalPrice() + "  元");
                    tv_yunfei.setText(Postage + "  元");
                    tv_buyCurrent.setText(buyCurrent + "");
                }

                @Override
                public void error(String msg) {
                    isAllowClick = true;
                    // The count goes back to the one shown, whose price is the one on screen.
                    buyCurrent = Integer.parseInt(tv_buyCurrent.getText().toString());
                    ToastUtil.showToast(msg);
                }
            });
        } else {
            // Without an address nothing is sent: the keys are allowed again and the count goes
            // back to the one shown.
            ToastUtil.showToast("地址...");
            isAllowClick = true;
            buyCurrent = Integer.parseInt(tv_buyCurrent.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
