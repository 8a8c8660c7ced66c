package com.lzy.okhttputils.model;

// Stand-in for the okhttputils library: the form fields of a request, in insertion order.

import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
