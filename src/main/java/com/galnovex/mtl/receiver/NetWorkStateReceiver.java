/*
 * Turns each connectivity broadcast into one call on the supplied NetWorkInterface: onConnect when
 * at least one network reports connected, and onDisConnect otherwise. The listener is the only
 * state kept, so each broadcast is judged afresh. Below API 21 only the mobile and Wi-Fi
 * NetworkInfo are checked; from 21 on, every network the ConnectivityManager knows is scanned.
 */
package com.galnovex.mtl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * @ClassName NetWorkStateReceiver
 * @Description 断网重连的广播
 */

public  class NetWorkStateReceiver extends BroadcastReceiver {

	/**
	 * 网络监听变化
	 */
	private final NetWorkInterface mNetWorkInterface;

	public NetWorkStateReceiver(NetWorkInterface mNetWorkInterface) {
		this.mNetWorkInterface = mNetWorkInterface;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connectivityManager;
		NetworkInfo mobNetInfo;
		NetworkInfo wifiNetInfo;
		System.out.println("网络状态发生变化");
		// With no listener there is nobody to tell, so the broadcast is dropped before any system
		// service is queried.
		if (mNetWorkInterface == null) {
			return;
		}
		if (Build.VERSION.SDK_INT < 21) {

			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Either NetworkInfo may be null on devices lacking that radio; null counts as
			// not connected.
			if ((mobNetInfo == null || !mobNetInfo.isConnected())
					&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				mNetWorkInterface.onDisConnect();
			} else {
				mNetWorkInterface.onConnect();
			}

		} else {
			System.out.println("API level 大于23");

			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			Network[] networks = connectivityManager.getAllNetworks();
			StringBuilder sb = new StringBuilder();
			// 通过循环将网络信息逐个取出来
			boolean isOpen = false;
			// One connected network is enough, so Wi-Fi down but mobile up still ends in
			// onConnect; an empty array leaves isOpen false and yields onDisConnect.
			for (Network network : networks) {
				NetworkInfo networkInfo = connectivityManager
						.getNetworkInfo(network);
				if (networkInfo != null && networkInfo.isConnected()) {
					isOpen = true;
				}
			}
			if (isOpen) {
				mNetWorkInterface.onConnect();
			} else {
				mNetWorkInterface.onDisConnect();
			}

		}

	}

	/**
	 * @ClassName NetWorkInterface
	 * @Description 网络变化接口类
	 */


	public interface NetWorkInterface {
		/**
		 * 网络连接
		 */
		void onConnect();

		/**
		 * 网络断开
		 */
		void onDisConnect();

	}

}
