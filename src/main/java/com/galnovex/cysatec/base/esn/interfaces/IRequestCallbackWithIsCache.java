package com.galnovex.cysatec.base.esn.interfaces;

/**
 * Like RequestCallback, but onResult also says whether the data came from the cache.
 */
public interface IRequestCallbackWithIsCache<T> extends BaseExecCallback {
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
	 * @param isCache
	 *            是否是缓存数据
	 */
	public void onResult(int resultCode, T extraData, boolean isCache);
}
