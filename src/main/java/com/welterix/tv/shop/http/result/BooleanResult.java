/*
 * Reply whose data is one boolean, false when the JSON lacks it.
 */
package com.welterix.tv.shop.http.result;

/**
 * Boolean数据结果集基类
 */
public class BooleanResult extends BaseResult {
	private static final long serialVersionUID = 6121662421887350451L;

	public boolean data;

}
