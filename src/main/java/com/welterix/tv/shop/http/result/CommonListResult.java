/*
 * Generic reply whose data is a list of T, built by Gson from a JSON array.
 */
package com.welterix.tv.shop.http.result;

import java.util.ArrayList;

/**
 * 列表数据结果集基类(可用于各种结构数据)
 * 存储数据为列表数据
 * @param <T>
 */
public class CommonListResult<T> extends BaseResult {
	private static final long serialVersionUID = 4018965641642247315L;

	public ArrayList<T> data;
}
