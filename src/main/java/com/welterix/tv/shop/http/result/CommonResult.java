package com.welterix.tv.shop.http.result;

/**
 * 单项数据结果集基类(data为单一的一项 可用于各种结构数据)
 * 存储数据为单项数据
 * @param <T>
 */
public class CommonResult<T> extends BaseResult {
	private static final long serialVersionUID = -283042288791896637L;

	/**
	 * T is resolved through the callback's type.
	 */
	public T data;

}
