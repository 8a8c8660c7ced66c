package com.lzy.okhttputils.model;

// Stand-in for the okhttputils library: headers sent with every request (given to
// OkHttpUtils.addCommonHeaders).

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<String, String>();
}
