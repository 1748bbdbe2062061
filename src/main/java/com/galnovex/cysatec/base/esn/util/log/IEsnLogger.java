/*
 * Declares a logging contract with five severity levels, verbose, debug, info, warn and error,
 * each with the same six overloads. A call may supply a tag, any Object as the message, a
 * Throwable and a saveToFile flag. Formatting, filtering and persistence are left to
 * implementations.
 */
package com.galnovex.cysatec.base.esn.util.log;

/**
 * 日志管理系统
 * 
 */
public interface IEsnLogger {
	// verbose
	public void v(Object msg);
	/**
	 * Overloads that omit the tag or saveToFile leave the defaults to the implementation, and
	 * because the message is an Object the implementation decides how to turn it into text.
	 */
	public void v(String tag, Object msg);
	public void v(String tag, Object msg, Throwable tr);
	public void v(Object msg, boolean saveToFile);
	public void v(String tag, Object msg, boolean saveToFile);
	public void v(String tag, Object msg, boolean saveToFile, Throwable tr);

	// debug
	public void d(Object msg);
	public void d(String tag, Object msg);
	public void d(String tag, Object msg, Throwable tr);
	public void d(Object msg, boolean saveToFile);
	public void d(String tag, Object msg, boolean saveToFile);
	public void d(String tag, Object msg, boolean saveToFile, Throwable tr);

	// info
	public void i(Object msg);
	public void i(String tag, Object msg);
	public void i(String tag, Object msg, Throwable tr);
	public void i(Object msg, boolean saveToFile);
	public void i(String tag, Object msg, boolean saveToFile);
	public void i(String tag, Object msg, boolean saveToFile, Throwable tr);

	// warn
	public void w(Object msg);
	public void w(String tag, Object msg);
	public void w(String tag, Object msg, Throwable tr);
	public void w(Object msg, boolean saveToFile);
	public void w(String tag, Object msg, boolean saveToFile);
	public void w(String tag, Object msg, boolean saveToFile, Throwable tr);

	// error
	public void e(Object msg);
	public void e(String tag, Object msg);
	public void e(String tag, Object msg, Throwable tr);
	public void e(Object msg, boolean saveToFile);
	public void e(String tag, Object msg, boolean saveToFile);
	public void e(String tag, Object msg, boolean saveToFile, Throwable tr);
}
