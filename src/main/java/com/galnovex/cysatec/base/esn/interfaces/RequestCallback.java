package com.galnovex.cysatec.base.esn.interfaces;

/**
 * 请求callback
 * 
 * @param <T>
 */
public interface RequestCallback<T> extends BaseExecCallback {
	/**
	 * 开始请求
	 */
	public void onStart();

	/**
	 * 获得请求结果
	 * 
	 * @param resultCode
	 *            请求结果编码
	 * @param extraData
	 *            请求成功后需要存放的附带数据
	 */
	public void onResult(int resultCode, T extraData);
}
