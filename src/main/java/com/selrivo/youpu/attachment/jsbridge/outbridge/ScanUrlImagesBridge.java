/*
 * Shows a list of image URLs from JavaScript in ImageBrowserActivity and passes the index the
 * browser returns back to a named JavaScript handler. excuteFunction parses the JSON array of URLs
 * and opens the browser at the requested index with request code 36. It also registers itself with
 * the page's bridge manager for that code. The browser and the handler name are kept in fields so
 * that activityResult can later call the handler with {"index": n}.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.DensityUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对url类型的图片进行查看
 * JS调用
 */

public class ScanUrlImagesBridge extends JsBridgeModel {
	/**
	 * Kept for activityResult; it stays null until a call has passed the checks in excuteFunction.
	 */
	private IWebBrowser mContext;
	/**
	 * Name of the JavaScript handler that receives the returned index; it is an empty string when
	 * the "callback" key is absent.
	 */
	private String methodName;

	public ScanUrlImagesBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void excuteFunction(IWebBrowser context, JSONObject paramsObject) {
		if (context == null || paramsObject == null || context.getActivity() == null || context.getFragement() == null) {
			callback("400", null, null);
			return;
		}
		mContext = context;
		Intent intent;
		int index = paramsObject.optInt("index");
		String images = paramsObject.optString("images");
		methodName = paramsObject.optString("callback");
		// With no images nothing is launched and no callback is sent.
		if (TextUtils.isEmpty(images)) {
			return;
		}
		// fastjson turns a JSON array string such as ["a.jpg","b.jpg"] into the URL list passed to
		// the browser.
		ArrayList<String> imagesUrl = (ArrayList<String>) JSON.parseArray(images, String.class);
		int mScreenWidth = DensityUtils.getScreenWidth(ESNBaseApplication.getContext());
		int mScreenHeight = DensityUtils.getScreenHeight(ESNBaseApplication.getContext());

		intent = new Intent(context.getActivity(), ImageBrowserActivity.class);
		intent.putExtra("key_all_model_files_info", imagesUrl);
		// 图片浏览模式
		intent.putExtra("image_browser_model", 273);
		intent.putExtra("key_current_display_index", index);
		intent.putExtra("extra_click_image_pull_dismiss", true);
		intent.putExtra("extra_click_image_height", 2);
		intent.putExtra("extra_click_image_width", 2);
		// The opening origin is a 2x2 box at the screen centre, for example left 540 and top 960
		// on a 1080x1920 screen.
		intent.putExtra("extra_click_image_left", mScreenWidth / 2);
		intent.putExtra("extra_click_image_top", mScreenHeight / 2);
		intent.putExtra("extra_click_image_finish", true);
		context.getFragement().startActivityForResult(intent, 36);
		// Registers this instance for request code 36 with the bridge manager.
		if (context.getJsBridgeManager() != null) {
			context.getJsBridgeManager().registerActivityResult(36, this);
		}
		// Success is reported as soon as the browser is launched, before the user closes it.
		callback("0", "success", null);
	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		if (36 == requestCode && data != null) {
			// A missing "index" extra defaults to 0.
			int index = data.getIntExtra("index", 0);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("index", index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mContext.getWebViewClient() != null) {
				mContext.getWebViewClient().callHandler(methodName, jsonObject);
			}
		}
	}

	@Override
	public void release() {
	}
}
