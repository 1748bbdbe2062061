/*
 * Callback that receives a result and an extra value, both plain ints.
 */
package com.galnovex.cysatec.base.esn.interfaces;

/**
 * call back 接口
 * 
 *
 */
public interface IntResultCallback extends BaseExecCallback {
	void onResult(int result, int extra);
	
}
