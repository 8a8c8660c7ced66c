/*
 * Reply whose data is a string array, filled by Gson from a JSON array.
 */
package com.welterix.tv.shop.http.result;

/**
 * 数组数据结果集基类
 */
public class ArrayResult extends BaseResult {
	private static final long serialVersionUID = -2412070400707683438L;

	public String[] data;
	
}
