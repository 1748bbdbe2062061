package com.galnovex.cysatec.base.esn.interfaces;

/**
 * 获取结果的call back 接口
 * 
 *
 * @param <T>
 */
public interface ResultCallback<T> extends BaseExecCallback {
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
