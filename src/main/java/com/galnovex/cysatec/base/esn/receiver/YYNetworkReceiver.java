/*
 * Forwards connectivity broadcasts to registered observers as a map holding the new and the
 * previous active network type. One static receiver instance is registered on the application
 * context, and both registration and unregistration swallow any exception. Each broadcast reads
 * the current type, sends it with the remembered one under the "current" and "pre" keys, then
 * stores it for the next broadcast. Observers sit in a static list, so they stay attached until
 * unregisterObserver removes them.
 */
package com.galnovex.cysatec.base.esn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网络状态信息监听广播接受者
 */
public class YYNetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "YYNetworkReceiver";
    public static final String NET_TYPE_PRE = "pre";
    public static final String NET_TYPE_CURRENT = "current";

    /**
     * 这里使用单例
     */
    private static BroadcastReceiver instance = new YYNetworkReceiver();

    private static List<INetWorkChangeObserver> mNetWorkChangeObserverList = new ArrayList<>();

    /**
     * Set when the static instance is built during class initialization, so the first broadcast
     * reports the type seen at that moment as "pre".
     */
    public int oldNetType = NetWorkUtils.getCurrentActiveNetworkType(ESNBaseApplication.getContext());

    private YYNetworkReceiver() {
    }

    /**
     * 当网络状态发生改变时侯调用
     *
     * @param context 上下文
     * @param intent  intent对象
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            int currentNetType = NetWorkUtils.getCurrentActiveNetworkType(context);
            HashMap<String, Integer> hashMap = new HashMap<>();
            hashMap.put(NET_TYPE_CURRENT, currentNetType);
            hashMap.put(NET_TYPE_PRE, oldNetType);
            notifyObserver(hashMap);
            // Updated only after observers run, so they see the old value under "pre"; e.g. a
            // change from type 1 to type 0 delivers current=0, pre=1, and the next broadcast
            // reports pre=0.
            oldNetType = currentNetType;
        }
    }

    /**
     * 注册网络状态变化广播
     *
     * @param context 上下文
     */
    public static void registerNetworkStateReceiver(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registering on the application context ties the receiver to the process rather than
            // to the calling component; the same instance is what unRegisterNetworkStateReceiver
            // removes.
            context.getApplicationContext().registerReceiver(instance, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * 卸载已注册广播
     *
     * @param context 上下文
     */
    public static void unRegisterNetworkStateReceiver(Context context) {
        if (instance != null) {
            try {
                context.getApplicationContext().unregisterReceiver(instance);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 网络状态发生变化后通知监听者完成业务处理
     *
     * @param hashMap map
     */
    private void notifyObserver(HashMap<String, Integer> hashMap) {
        if (mNetWorkChangeObserverList != null) {
            // Observers are called in registration order with the same map; an observer registered
            // twice is called twice.
            for (INetWorkChangeObserver exeterEvent : mNetWorkChangeObserverList) {
                exeterEvent.onNetTypeChange(hashMap);
            }
        }
    }

    /**
     * 注册后的观察者接收到消息通知后执行业务
     *
     * @param observer 观察者
     */
    public static void registerObserver(INetWorkChangeObserver observer) {
        mNetWorkChangeObserverList.add(observer);
    }

    /**
     * 移除观察者
     *
     * @param observer observer
     */
    public static void unregisterObserver(INetWorkChangeObserver observer) {
        // List removal drops only the first matching entry, so a twice-registered observer needs
        // two calls.
        mNetWorkChangeObserverList.remove(observer);
    }
}
