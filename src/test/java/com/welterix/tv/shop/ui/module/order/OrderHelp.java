/*
 * Shared helpers for the order tests. Addresses are added through the phone-side endpoint and
 * parsed from its JSON answer. Orders, cancels and address deletes go through HttpManager, with
 * the fields packed the way the screens pack them. send is the common path: it adds a time stamp
 * and a signature, encrypts the map with the public key, Base64-encodes it, passes it to the given
 * request with a callback, and waits until the callback delivers the answer.
 */
package com.welterix.tv.shop.ui.module.order;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.BaseResult;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.http.result.CommonResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui._bean.Bean_PayCartNow;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;

import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;

/** Helpers of the order tests: addresses from the phone side, orders through HttpManager. */
abstract class OrderHelp extends ShopTestCase {
    /**
     * One HttpManager instance serves every request sent by these helpers.
     */
    private static final HttpManager HTTP = HttpManager.getInstance();

    /** Submits an address of name from the phone side; answers the member's addresses, the new one last. */
    static List<Bean_UserAddress> submitAddress(String name) throws Exception {
        // Every address uses the same phone, area and street; only the name differs. Each value is
        // URL-encoded as UTF-8.
        String json = phone("/phone/submitAddress?trueName=" + URLEncoder.encode(name, UTF_8) + "&mobPhone=13900001111&areaId=110101&areaInfo="
                + URLEncoder.encode("北京,北京市,东城区", UTF_8) + "&address=" + URLEncoder.encode("长安街1号", UTF_8));
        // The answer's data field holds the member's addresses, parsed into a list of address
        // beans.
        return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"),
                new TypeToken<List<Bean_UserAddress>>() { }.getType());
    }

    static Bean_UserAddress newAddress(String name) throws Exception {
        List<Bean_UserAddress> list = submitAddress(name);
        // Relies on the newly submitted address being the last in the answer.
        return list.get(list.size() - 1);
    }

    /** Sends the fields signed and sealed as the screens do, and waits for the answer (an error fails). */
    @SuppressWarnings("unchecked")
    static <T> T send(BiConsumer<String, ServiceCallback<T>> request, TypeToken<T> type, String... kv) {
        HashMap<String, String> map = new HashMap<>();
        // kv holds key and value pairs in turn; an odd length throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        // The time stamp goes in before the signature is computed, so the signature covers it;
        // sign itself is added after.
        map.put("timeStamp", "" + System.currentTimeMillis());
        map.put("sign", MakoUtils.getSgin(map));
        // A one-element array lets the anonymous callback hand its result back to this method.
        Object[] got = new Object[1];
        ServiceCallback<T> callback = new ServiceCallback<T>() {
            public void done(int what, T obj) {
                got[0] = obj;
            }

            public void error(String msg) {
                // An error answer fails the calling test at once.
                fail(msg);
            }
        };
        // The callback carries the full generic type of the answer, for example
        // CommonResult<Bean_PayCartNow>.
        callback.type = type.getType();
        request.accept(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), callback);
        // Only a non-null object from done ends this condition.
        waitFor("answer", () -> got[0] != null);
        return (T) got[0];
    }

    /** Orders one piece; specId = goodsId for goods without specs. */
    static Bean_PayCartNow buy(String goodsId, String specId, String addressId) {
        // The count is always 1 and payType 1; the returned data is the cart of the new order.
        return send(HTTP::postTvbuyCartNow, new TypeToken<CommonResult<Bean_PayCartNow>>() { }, "goodsId", goodsId, "specId", specId,
                "count", "1", "memberId", MEMBER_ID, "addressId", addressId, "payType", "1").data;
    }

    static void cancel(Bean_PayCartNow cart) {
        // Closing an order needs both the order number and the out trade number from its cart.
        send(HTTP::postTvCloseOrderw, TypeToken.get(BaseResult.class), "orderSn", cart.getOrderSn(), "outTradeNo", cart.getOutTradeNo());
    }

    static void clearAddresses() {
        // Lists the member's addresses, then deletes each one by its id.
        for (Bean_UserAddress a : send(HTTP::postTvGetAddressList, new TypeToken<CommonListResult<Bean_UserAddress>>() { }, "memberId", MEMBER_ID).data) {
            send(HTTP::postTvDelAddress, TypeToken.get(BaseResult.class), "memberId", MEMBER_ID, "addressId", a.getAddressId());
        }
    }

    /** The intent Ac_Details starts the order confirm with, for goods without specs. */
    static Intent confirmIntent(String goodsId, String price, int storage, String seckillId) {
        Bean_Goods goods = new Bean_Goods();
        goods.setGoodsId(goodsId);
        // specId equals goodsId, as it does for goods without specs.
        goods.setSpecId(goodsId);
        goods.setGoodsStorePrice(price);
        goods.setGoodsTotalStorage(storage);
        // buyCurrent starts at 1; SeckillId is null for ordinary goods.
        return new Intent(RuntimeEnvironment.getApplication(), Ac_OrderDetails.class).putExtra("goodsDetails", goods)
                .putExtra("SeckillId", seckillId).putExtra("buyCurrent", 1);
    }

    static void key(Activity activity, int code) {
        // Only the down event is sent, so the screens are expected to react to key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
