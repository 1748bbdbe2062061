package com.galnovex.cysatec.base.esn.interfaces;

/**
 * Operation callback interface, execute the method of success when execute successfully.
 *
 */

public abstract interface ICallback<T> {
	/**
	 * 执行操作成功后的回调方法
	 * 
	 * @param object
	 */
	public void onResult(T object);
}
