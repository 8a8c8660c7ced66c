/*
 * Every reply handed to the callback is marked as not from cache, because the stub has no cache
 * modes, unlike the library.
 */
package com.lzy.okhttputils.request;

// Stand-in for the okhttputils library: one POST built from form fields (multipart when files are
// added), sent asynchronously through the shared okhttp3 client; the body text goes to the
// StringCallback on the main thread. A call that gets no reply goes to its onError there.

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String url;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<String, List<File>>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(HttpParams httpParams) {
        params.putAll(httpParams.urlParamsMap);
        return this;
    }

    public PostRequest headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostRequest addFileParams(String key, List<File> files) {
        List<File> list = fileParams.get(key);
        if (list == null) {
            list = new ArrayList<File>();
            fileParams.put(key, list);
        }
        list.addAll(files);
        return this;
    }

    public void execute(final StringCallback callback) {
        OkHttpUtils utils = OkHttpUtils.getInstance();
        final String tag = utils.getDebugTag() != null ? utils.getDebugTag() : "OkHttpUtils";

        RequestBody body;
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multi.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, List<File>> e : fileParams.entrySet()) {
                for (File file : e.getValue()) {
                    multi.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
                }
            }
            body = multi.build();
        }

        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> e : utils.getCommonHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        // Per-request headers win over common ones of the same name.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        final Request request = builder.build();

        if (utils.getDebugTag() != null) {
            Log.d(tag, "POST " + url);
        }
        utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Log.e(tag, "request failed: " + url, e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(false, call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final String s;
                try {
                    s = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(false, s, request, response);
                    }
                });
            }
        });
    }
}
