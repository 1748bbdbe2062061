/*
 * Hooks for login and for activity or fragment lifecycle statistics. Every method body is empty,
 * so calls have no effect in any order.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * 统计接口，目前均为空实现
 */
public class StatUtil {

	public static void onLogin(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPause(Fragment fragment) {
	}

	public static void onResume(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onStart(Context context) {
	}

	public static void onStop(Context context) {
	}
}
