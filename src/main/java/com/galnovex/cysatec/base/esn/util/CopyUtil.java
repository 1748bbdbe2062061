/*
 * Copies plain text to the system clipboard and reports success as a boolean.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 复制工具类
 */
public class CopyUtil {

	/**
	 * 复制消息
	 * 
	 * @param context
	 * @param text
	 */
	@SuppressWarnings("deprecation")
	public static boolean copyMsg(Context context, String text) {

		// Any exception, such as a null clipboard service, is printed and turned into false; both
		// API-level branches set the same clip.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText((CharSequence) null, text));
			} else {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText(null, text));
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
