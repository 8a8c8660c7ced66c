/*
 * Sends form, header-only and multipart POST requests through OkHttpUtils and turns each reply
 * into one call on a ServiceCallback. Every request uses the handler from getReponHandler: a body
 * whose status is "1" goes to done with code 0, while any other status, unparseable text or a
 * transport failure goes to error with a message. callback.type picks the parser, org.json for
 * ArrayResultMako and otherwise Gson configured by getGson.
 */
package com.welterix.tv.shop.http;

import android.os.Build;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.welterix.tv.shop.http.result.ArrayResultMako;
import com.welterix.tv.shop.http.result.BaseResult;
import com.welterix.tv.shop.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AsyncHttpHelp {

	public static final String DEFAULTDATEFORMAT = "yyyy/MM/dd HH:mm:ss";
	/* 这里是无解密的方法 */
	public static void httpNoEncPost(String url, HashMap<String, String> map, final ServiceCallback callback) {
		HttpParams params = new HttpParams();
		if (map == null) map = new HashMap<String, String>();
		// Writes the device model under mtype into the caller's own map, so that map is changed
		// afterwards and any mtype the caller set is overwritten.
		map.put("mtype", Build.MODEL + "");
		// Each key and value is concatenated onto an empty string, so a null turns into the text
		// "null" instead of failing.
		for (Map.Entry<String, String> m : map.entrySet()) {
			//添加体
			params.put("" + m.getKey(), "" + m.getValue());
		}
		//发送一个post请求
		OkHttpUtils
				.post(url)
				.params(params)
				.execute(getReponHandler(callback));
	}

	/**
	 * Sends no form fields at all, not even mtype.
	 */
	public static void httpPost(String url, final ServiceCallback callback) {
		OkHttpUtils
				.post(url)
				.execute(getReponHandler(callback));
	}

	@SuppressWarnings("unused")
	public static void httpPost4Res(String resParams, final ServiceCallback callback) {
		// With a null header value nothing is sent and the callback is never called.
		if (resParams != null) {
			//发送一个带Authorization头的post请求
			OkHttpUtils.post("https://shop.example/esmall-front")
					.headers("Authorization", resParams)
					.execute(getReponHandler(callback));
		}
	}

	@SuppressWarnings("unused")
	public static void httpPost4Files(String resParams, String filesKey, List<File> file, final ServiceCallback callback) {
		// A null key or file list sends nothing and leaves the callback uncalled.
		if (filesKey != null && file != null) {
			LogUtils.e("上传错误文件");
			// An exception while building or starting the request is only printed; the callback is
			// not told.
			try {
				//发送一个带文件的post请求
				OkHttpUtils.post("https://shop.example/esmall-front")
						.headers("Authorization", resParams).addFileParams(filesKey, file).execute(getReponHandler(callback));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@SuppressWarnings("unused")
	public static void HttpPost4Files(String url, HashMap<String, String> map, String filesKey, List<File> file, final ServiceCallback callback) {
		if (filesKey != null && file != null) {
			LogUtils.e("上传错误文件");
			try {
				HttpParams params = new HttpParams();
				// Same mtype handling as httpNoEncPost, so the caller's map gains that entry.
				if (map == null) map = new HashMap<String, String>();
				map.put("mtype", Build.MODEL + "");
				for (Map.Entry<String, String> m : map.entrySet()) {
					//添加体
					params.put("" + m.getKey(), "" + m.getValue());
				}
				//发送一个带文件的post请求
				OkHttpUtils.post(url)
						.params(params)
						.addFileParams(filesKey, file)
						.execute(getReponHandler(callback));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds a fresh Gson on each call; Date fields are read with DEFAULTDATEFORMAT.
	 */
	public static Gson getGson() {
		GsonBuilder gson = new GsonBuilder();
		// 设置默认日期格式
		gson.setDateFormat(DEFAULTDATEFORMAT);
		return gson.create();
	}

	/** --- 其他公共操作 ----------------------------------------------------------------------- **/
	@SuppressWarnings({"unused", "unchecked"})
	private static StringCallback getReponHandler(final ServiceCallback callback) {
		return new StringCallback() {
			@Override
			public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
				LogUtils.e("返回结果:", s);

				try {
					// Identity check, so a subclass of ArrayResultMako takes the Gson branch.
					if (callback.type == ArrayResultMako.class) {
						//数组回来
						ArrayResultMako retArr = new ArrayResultMako();
						// Each line parses the body again. A missing "status", "msg" or "data" key
						// throws, and the catch below reports it.
						retArr.status = new JSONObject(s).getString("status");
						retArr.msg = new JSONObject(s).getString("msg");
						retArr.data = new JSONObject(s).getJSONArray("data");
						// Example: {"status":"0","msg":"x","data":[]} reaches error with the fixed
						// text; unlike the Gson branch, msg is not appended here.
						if ("1".equals(retArr.status)) {//status 1 成功  0 失败
							callback.done(0, retArr);
						} else {
							callback.error("网络数据错误");
						}
					} else {
						// Assumes callback.type is a BaseResult subtype; any other type throws a
						// ClassCastException, which the catch below reports.
						BaseResult ret = getGson().fromJson(s, callback.type);
						LogUtils.e((ret != null ? ret.status : null) + ">>>>:");
						// Gson returns null for an empty body, which lands in the error branch
						// below.
						if (ret != null) {
							if ("1".equals(ret.status)) {
								//返回成功
								callback.done(0, ret);
							} else {
								//返回失败
								callback.error("网络数据错误" + ret.msg);
							}
						} else {
							//JSON解析失败
							callback.error("网络数据错误");
						}
					}
				} catch (Exception e) {
					// Parse or cast failures go to error, so the caller still gets a reply.
					e.printStackTrace();
					callback.error("网络数据错误");
				}
			}

			@Override
			public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
				// Failures the library reports here all map to one fixed message; the response and
				// exception are not passed on.
				callback.error("网络连接错误");
			}
		};
	}

}
