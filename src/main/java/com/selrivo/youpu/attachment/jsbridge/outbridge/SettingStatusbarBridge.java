/*
 * Reads two flags from the page request and passes them to the browser's settingStatusbar,
 * replying 0 on success or 400 when the browser, the callback or either flag is missing.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.StringUtil;

import org.json.JSONObject;

public class SettingStatusbarBridge extends JsBridgeModel {

	public SettingStatusbarBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void excuteFunction(IWebBrowser browser, JSONObject data) {
		// 判断参数
		if(browser == null || callback == null ||
				data == null) {
			callback("400", null, null);
			return;
		}
		
		// optString gives an empty string for a missing key, so an absent flag is rejected here
		// the same way as an empty one.
		String isFullScreen = data.optString("isFullScreen");
		if(StringUtil.isEmptyOrNull(isFullScreen)) {
			callback("400", null, null);
			return;
		}
		
		String isStatusBarDefault  = data.optString("isStatusBarDefault");
		if(StringUtil.isEmptyOrNull(isStatusBarDefault)) {
			callback("400", null, null);
			return;
		}
		
		// Only the exact string "1" counts as true; for example "true" or "2" become false rather
		// than an error.
		boolean _isFullScreen = "1".equals(isFullScreen);
		boolean _isStatusBarDefault = "1".equals(isStatusBarDefault);
		
		browser.settingStatusbar(_isFullScreen, _isStatusBarDefault);
		
		callback("0", null, null);
	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void release() {

	}

}
