/*
 * Request callback whose result arrives wrapped in one ResultData object rather than as a code
 * plus data.
 */
package com.galnovex.cysatec.base.esn.interfaces;

import com.galnovex.cysatec.base.esn.vo.ResultData;

/**
 * 请求callback
 * 
 * @param <T>
 */
public interface IRequestCallback<T> extends BaseExecCallback {
	public void onStart();
	public void onResult(ResultData<T> resultData);
}
