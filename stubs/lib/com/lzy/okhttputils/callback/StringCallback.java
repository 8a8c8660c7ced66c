package com.lzy.okhttputils.callback;

// Stand-in for the okhttputils library: receives a reply's body text, or the failure of a request
// that got no reply, on the main thread.

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onResponse(boolean isFromCache, String s, Request request, Response response);

    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }
}
