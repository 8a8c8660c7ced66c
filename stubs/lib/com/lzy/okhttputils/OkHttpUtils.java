/*
 * Its init ignores the Application it is given and only starts a new setup, where the library
 * keeps that application.
 */
package com.lzy.okhttputils;

// Stand-in for the okhttputils library: the shared HTTP setup (timeouts, cookie store, common
// headers, debug log tag) and post(url); the requests themselves are handed to okhttp3.

import android.app.Application;

import com.lzy.okhttputils.cookie.store.PersistentCookieStore;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    private String debugTag;
    private long connectTimeout = 10000;
    private long readTimeout = 10000;
    private long writeTimeout = 10000;
    private PersistentCookieStore cookieStore = new PersistentCookieStore();
    private final LinkedHashMap<String, String> commonHeaders = new LinkedHashMap<String, String>();
    private OkHttpClient client;

    /** Starts a fresh setup for this application run. */
    public static synchronized void init(Application app) {
        instance = new OkHttpUtils();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Turns on one log line per request, under this tag. */
    public OkHttpUtils debug(String tag) {
        debugTag = tag;
        return this;
    }

    public OkHttpUtils setConnectTimeout(long ms) {
        connectTimeout = ms;
        client = null;
        return this;
    }

    public OkHttpUtils setReadTimeOut(long ms) {
        readTimeout = ms;
        client = null;
        return this;
    }

    public OkHttpUtils setWriteTimeOut(long ms) {
        writeTimeout = ms;
        client = null;
        return this;
    }

    public OkHttpUtils setCookieStore(PersistentCookieStore store) {
        cookieStore = store;
        client = null;
        return this;
    }

    public OkHttpUtils addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers.headersMap);
        return this;
    }

    /** Null when debug logging is off. */
    public String getDebugTag() {
        return debugTag;
    }

    public LinkedHashMap<String, String> getCommonHeaders() {
        return commonHeaders;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .cookieJar(cookieStore)
                    .build();
        }
        return client;
    }
}
