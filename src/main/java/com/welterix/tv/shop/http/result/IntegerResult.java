/*
 * Reply whose data is one int, zero when the JSON lacks it.
 */
package com.welterix.tv.shop.http.result;

/**
 * Integer数据结果集基类
 */
public class IntegerResult extends BaseResult {
	private static final long serialVersionUID = -4149344419479398533L;

	public int data;
	
}
