/*
 * Shared reply fields: AsyncHttpHelp treats status "1" as success and appends msg to Gson-branch
 * failure text.
 */
package com.welterix.tv.shop.http.result;

import java.io.Serializable;

/**
 * 返回结果集基类
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = -2592849950094769081L;
	public String status;
	public String msg;
}
