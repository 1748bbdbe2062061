/*
 * A singleton entry point that receives requests to open app pages and forwards them to
 * AppModuleUtil. Two of the overloads that take an AppLight actually open a page, and they pass
 * different extIds and action labels. The overloads that take only an action string merely store
 * the activity.
 */
package com.selrivo.youpu.workbench.manager;

import android.app.Activity;

import com.selrivo.youpu.workbench.model.AppLight;
import com.galnovex.cysatec.base.esn.listener.OpenAppPageListener;

import java.lang.ref.WeakReference;

public class OpenAppPageManager {
	/**
	 * Minimum gap, in milliseconds, between two throttled open requests.
	 */
	public static final long mInterval = 500;
	private long mLastRequestAppTime;
	private volatile static OpenAppPageManager mInstance;
	/**
	 * Replaced on every call; a weak reference so the manager never keeps an activity alive.
	 */
	private WeakReference<Activity> mContext;

	/**
	 * Double-checked locking; volatile ensures that other threads see a fully built instance.
	 */
	public static OpenAppPageManager getInstance() {
		if (mInstance == null) {
			synchronized (OpenAppPageManager.class) {
				if (mInstance == null) {
					mInstance = new OpenAppPageManager();
				}
			}
		}
		return mInstance;
	}

	public void openSign(Activity activiy, boolean isStartLocService, OpenAppPageListener listener) {

	}

	private OpenAppPageManager() {
	}

	public void openAppPluginPage(Activity context, final String appid, int pluginType, String appextid, OpenAppPageListener listener) {
	}


	public void openScreenShare(String appid) {
	}

	/**
	 * 通过出现point从外部或者首页打开应用
	 */
	public void openAppPage(Activity context, String accessToken, final String action,
							OpenAppPageListener listener) {
		// A dropped request also resets the timestamp, so steady tapping keeps being dropped. For
		// example, a tap at 0 ms opens, taps at 300 and 700 ms are dropped, and a tap at 1300 ms
		// opens.
		if ((System.currentTimeMillis() - mLastRequestAppTime) < mInterval) {
			mLastRequestAppTime = System.currentTimeMillis();
			return;
		}
		mLastRequestAppTime = System.currentTimeMillis();
		mContext = new WeakReference<Activity>(context);
	}
	/**
	 *  支持轻应用
	 * @param context
	 * @param appInfo
	 * @param accessToken
	 * @param listenr
	 */
	public void openAppPage(Activity context, AppLight appInfo, String accessToken, OpenAppPageListener listenr) {
		// Uses the same throttle as the action-string overload and shares its timestamp.
		if ((System.currentTimeMillis() - mLastRequestAppTime) < mInterval) {
			mLastRequestAppTime = System.currentTimeMillis();
			return;
		}
		mLastRequestAppTime = System.currentTimeMillis();
		mContext = new WeakReference<Activity>(context);
		// An empty extId is passed, so any gzip resource mapping is keyed with "".
		String id = "";
		AppModuleUtil.getInstance().getAppAndOpenApp(accessToken, appInfo, id, mContext, listenr, "app|original", false,false);
	}

	/**
	 * 通过出现point为其他从外部打开应用
	 */
	public void openAppPage(Activity context, String accessToken, String id, String action,
							OpenAppPageListener listener,boolean sign) {
		mContext = new WeakReference<Activity>(context);
	}
	public void openAppPage(Activity activity, AppLight app, String id, String accessToken,
							OpenAppPageListener listener, boolean sign) {
		// This overload is not throttled and does not update mLastRequestAppTime.
		mContext = new WeakReference<Activity>(activity);
		AppModuleUtil.getInstance().getAppAndOpenApp(accessToken, app, id, mContext, listener, "app|im",sign,false);
	}

}
