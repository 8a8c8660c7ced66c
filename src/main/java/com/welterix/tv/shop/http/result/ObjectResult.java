/*
 * Reply with untyped data; Gson fills it with maps, lists, strings, doubles or booleans.
 */
package com.welterix.tv.shop.http.result;

/**
 * Object数据结果集基类
 */
public class ObjectResult extends BaseResult {
	private static final long serialVersionUID = -2412070400707683438L;

	public Object data;
	
}
