/*
 * Static logging facade: each method forwards its tag and message, plus the throwable for the
 * three-argument error call, to the EsnLogger method of the same name, adding no filtering or
 * formatting of its own.
 */
package com.galnovex.cysatec.base.esn.util;

import com.galnovex.cysatec.base.esn.log.EsnLogger;

/**
 * 自定义Log工具类
 * 
 */
public final class MLog {
	
	public static void v(String tag, String msg) {
		EsnLogger.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		EsnLogger.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		EsnLogger.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		EsnLogger.w(tag, msg);
	}
	
	public static void e(String tag, String msg) {
        EsnLogger.e(tag, msg);
	}
	
	/**
	 * @param tr
	 *            an exception to log
	 */
	public static void e(String tag, String msg, Throwable tr) {
        EsnLogger.e(tag, msg, tr);
	}
	
}
