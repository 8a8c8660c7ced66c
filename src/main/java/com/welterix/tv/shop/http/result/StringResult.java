/*
 * Reply whose data is a single string, null when absent.
 */
package com.welterix.tv.shop.http.result;

/**
 * 字符串数据结果集基类
 */
public class StringResult extends BaseResult {
	private static final long serialVersionUID = -2412070400707683438L;

	public String data;
	
}
