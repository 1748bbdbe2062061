/*
 * Recording result callback that takes a string result code plus typed extra data.
 */
package com.galnovex.cysatec.base.esn.interfaces;

public interface RecordCallback<T> extends BaseExecCallback {

	public void onResult(String resultCode, T extraData);
}
