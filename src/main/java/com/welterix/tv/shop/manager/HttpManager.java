/*
 * Maps each shop action to one POST endpoint under PathManger.API_HOST and hands the reply to
 * AsyncHttpHelp's shared handler. Most methods wrap a single string body as the form field tvShop;
 * six methods pass a caller-built map instead, and sendFile uploads files as multipart.
 * AsyncHttpHelp adds mtype to every form here, and the callback's type decides how the reply is
 * parsed, so it must match what the endpoint returns.
 */
package com.welterix.tv.shop.manager;

import com.welterix.tv.shop.http.AsyncHttpHelp;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.BaseResult;
import com.welterix.tv.shop.http.result.BooleanResult;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.http.result.CommonResult;
import com.welterix.tv.shop.http.result.StringResult;
import com.welterix.tv.shop.ui._bean.Bean_ADV;
import com.welterix.tv.shop.ui._bean.Bean_AddCart;
import com.welterix.tv.shop.ui._bean.Bean_Brand;
import com.welterix.tv.shop.ui._bean.Bean_Details;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui._bean.Bean_History;
import com.welterix.tv.shop.ui._bean.Bean_Order;
import com.welterix.tv.shop.ui._bean.Bean_OrderSelect;
import com.welterix.tv.shop.ui._bean.Bean_PayCartNow;
import com.welterix.tv.shop.ui._bean.Bean_Recommend;
import com.welterix.tv.shop.ui._bean.Bean_SecKillGoods;
import com.welterix.tv.shop.ui._bean.Bean_User;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class HttpManager {

    private static HttpManager mInstance;

    /**
     * Lazily created on the first call; synchronized so two threads cannot create separate
     * instances. The class holds no other state.
     */
    public static synchronized HttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager();
        }
        return mInstance;

    }

    /**
     * The body is sent as tvShop plus mtype; the callback is typed for one Bean_Details in data.
     */
    public void postTvDetail(String body,
                             ServiceCallback<CommonResult<Bean_Details>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/goods/api/goodsDetailTv", map, callback);
    }

    /**
     * Success delivers a StringResult whose data is a single string.
     */
    public void postTVWeixinLogin(String body,
                                  ServiceCallback<StringResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/login/api/weixinLogin", map, callback);
    }

    /**
     * The callback gets status, msg and a string data.
     */
    public void postTVLoginOut(String body,
                               ServiceCallback<StringResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/login/api/loginOutTv", map, callback);
    }

    /**
     * Typed for one Bean_User in data.
     */
    public void postTVgetMember(String body,
                                ServiceCallback<CommonResult<Bean_User>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/login/api/getMember", map, callback);
    }

    /**
     * Takes the caller's map, which gains an mtype entry; a null map is allowed and then sends
     * only mtype.
     */
    public void postHomeRecommend(HashMap<String, String> map,
                                  ServiceCallback<CommonListResult<Bean_Recommend>> callback) {
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/goods/api/goodsRecommendTv", map, callback);
    }

    /**
     * Ad data arrives as one Bean_ADV object, not a list.
     */
    public void postTvADV(HashMap<String, String> map,
                          ServiceCallback<CommonResult<Bean_ADV>> callback) {
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/adv/api/advTv", map, callback);
    }

    /**
     * Map-based like postHomeRecommend; data is a list of Bean_SecKillGoods.
     */
    public void postTvSecKill(HashMap<String, String> map,
                              ServiceCallback<CommonListResult<Bean_SecKillGoods>> callback) {
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/goods/api/goodsSeckillTv", map, callback);
    }

    /**
     * Same Bean_Brand list type as postTvbrandAllTv, differing only in endpoint.
     */
    public void postTvBrandLsit(HashMap<String, String> map,
                                ServiceCallback<CommonListResult<Bean_Brand>> callback) {
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/goods/api/brandListTv", map, callback);
    }

    /**
     * The map carries whatever fields the caller puts in, plus mtype.
     */
    public void postTvbrandAllTv(HashMap<String, String> map,
                                 ServiceCallback<CommonListResult<Bean_Brand>> callback) {
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/goods/api/brandAllTv", map, callback);
    }

    /**
     * Same Bean_Goods list type as postTvSearch, which instead wraps a single body under tvShop.
     */
    public void postTvGoodsLsit(HashMap<String, String> map,
                                ServiceCallback<CommonListResult<Bean_Goods>> callback) {
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/goods/api/goodsListTv", map, callback);
    }

    /**
     * The total comes back as a string in StringResult.data, not as a number.
     */
    public void postTotalStorage(String body,
                                 ServiceCallback<StringResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/pay/api/getTotalStorage", map, callback);
    }

    /**
     * Returns a list of Bean_History entries.
     */
    public void postTvHistory(String body,
                              ServiceCallback<CommonListResult<Bean_History>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/goods/api/shopStatGoodsTv", map, callback);
    }

    public void postTvSearch(String body,
                             ServiceCallback<CommonListResult<Bean_Goods>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/goods/api/searchGoodsListTv", map, callback);
    }

    /**
     * Address list and default address share the /address path; this one returns a list.
     */
    public void postTvGetAddressList(String body,
                                     ServiceCallback<CommonListResult<Bean_UserAddress>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/address/api/addressList", map, callback);
    }

    /**
     * Returns a single Bean_UserAddress in data.
     */
    public void postTvGetAddressDef(String body,
                                    ServiceCallback<CommonResult<Bean_UserAddress>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/address/api/addressDefault", map, callback);
    }

    /**
     * Save, set-default and delete use BaseResult, so only status and msg are read from the reply.
     */
    public void postTvSaveAddress(String body,
                                  ServiceCallback<BaseResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/address/api/saveAddress", map, callback);
    }

    /**
     * data is a string.
     */
    public void postTvAddressQRCode(String body,
                                    ServiceCallback<StringResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/address/api/addressUrl", map, callback);
    }

    /**
     * data is a boolean; a missing value parses as false.
     */
    public void postTvAddressQRCodeState(String body,
                                         ServiceCallback<BooleanResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/address/api/addressState", map, callback);
    }

    public void postTvSetAddressDef(String body,
                                    ServiceCallback<BaseResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/address/api/updateAddressDef", map, callback);
    }

    /**
     * As with the other BaseResult calls, failure text is the fixed network-data message plus msg.
     */
    public void postTvDelAddress(String body,
                                 ServiceCallback<BaseResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/address/api/delAddress", map, callback);
    }

    /**
     * Buy-now and codeUrl are both typed for Bean_PayCartNow, so that one bean has to fit both
     * replies.
     */
    public void postTvbuyCartNow(String body,
                                 ServiceCallback<CommonResult<Bean_PayCartNow>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/pay/api/buyCartNow", map, callback);
    }

    public void postTvGetCodeUrl(String body,
                                 ServiceCallback<CommonResult<Bean_PayCartNow>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/pay/api/codeUrl", map, callback);
    }

    /**
     * Returns goods spec options as a Bean_OrderSelect list.
     */
    public void postTvoGodsSpecTv(String body,
                                  ServiceCallback<CommonListResult<Bean_OrderSelect>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/goods/api/goodsSpecTv", map, callback);
    }

    /**
     * The reply carries no data, only status and msg.
     */
    public void postTvCloseOrderw(String body,
                                  ServiceCallback<BaseResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/pay/api/closeOrder", map, callback);
    }

    /**
     * data is one Bean_AddCart.
     */
    public void postTvAddCart(String body,
                              ServiceCallback<CommonResult<Bean_AddCart>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/pay/api/addCart", map, callback);
    }

    /**
     * data is a boolean, read as false when missing.
     */
    public void postTvOrderState(String body,
                                 ServiceCallback<BooleanResult> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/pay/api/orderState", map, callback);
    }

    /**
     * Order list under /member, typed as Bean_Order items.
     */
    public void postTvOrderList(String body,
                                ServiceCallback<CommonListResult<Bean_Order>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tvShop", body);
        AsyncHttpHelp.httpNoEncPost(PathManger.API_HOST + "/member/api/orderListTv", map, callback);
    }

    /**
     * Multipart upload with the files under the key "file"; a null list sends nothing and leaves
     * the callback uncalled, and errors while building the request are only printed.
     */
    public void sendFile(String body, List<File> file, ServiceCallback<BaseResult> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tvShop", body);
        AsyncHttpHelp.HttpPost4Files(PathManger.API_HOST + "/member/api/errorLog", map, "file", file, callback);
    }

}
