package com.galnovex.cysatec.base.esn.receiver;

import java.util.HashMap;

/**
 * 网络状态信息监听者
 */
public interface INetWorkChangeObserver {
    /**
     * Network status change
     *
     * @param hashMap current and previous network state:
     *                key is current and pre
     *                value is int
     */
    void onNetTypeChange(HashMap<String, Integer> hashMap);
}
