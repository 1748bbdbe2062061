/*
 * A generic result callback: onSucess delivers a T, and onError delivers a code and a message.
 */
package com.galnovex.cysatec.base.esn.dispatch;

public interface ProviderCallBack<T> {

    public void onSucess(T t);

    public void onError(int errorCode, String msg);
}
