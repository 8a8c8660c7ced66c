/*
 * Reply holding data as a raw org.json array, which AsyncHttpHelp fills by hand rather than
 * through Gson.
 */
package com.welterix.tv.shop.http.result;

import org.json.JSONArray;

/**
 * 数组数据结果集基类
 */
public class ArrayResultMako extends BaseResult {
    private static final long serialVersionUID = -2412070400707683438L;

    public JSONArray data;

}
