/*
 * Integer result codes, with the HTTP-related codes 101–104 kept in a separate range from the
 * general request codes 0–7.
 */
package com.galnovex.cysatec.base.esn.interfaces;

public interface ResultStatus {
	/**
	 * 根http请求有关的编码
	 */
	public static final int HTTP_REDIRECT = 101;
	public static final int HTTP_NOT_MODIFIED = 102;
	public static final int HTTP_REQUEST_ERROR = 103;
	public static final int HTTP_SERVER_ERROR = 104;

	/**
	 * 正常情况下，大于零小于一百的值
	 */
	public static final int UNKNOWN = 0;
	/**
	 * The general codes 0–7 form one contiguous range, so a new general code should take 8 rather
	 * than reuse a value.
	 */
	public static final int OK = 1;
	public static final int PARAM_INVALID = 2;
	public static final int NET_INVALID = 3;
	public static final int RESULT_IS_EMPTY = 4;
	public static final int REQUEST_FAILED = 5;
	public static final int REQUEST_CANCELED = 6; // 请求被取消
	public static final int REQUEST_TIME_OUT = 7; // 请求超时
}
