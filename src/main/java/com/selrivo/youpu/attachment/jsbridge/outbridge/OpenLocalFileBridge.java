/*
 * Opens a local file named by the page's "filePath". Image extensions open in the app's
 * ImageBrowserActivity; anything else goes through the intent from FileUtil.openFile. It replies
 * "0" when the activity is started, "400" for a missing browser or path, and "-1" for a null
 * payload or a failure to start.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.FileUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 打开文件
 */

public class OpenLocalFileBridge extends JsBridgeModel {
	
	private static final String TAG = "OpenLocalFileBridge"; 
	
	/**
	 * Stored by excuteFunction before open runs, because open uses it to reach the activity.
	 */
	private IWebBrowser webBrowserFragment;

	public OpenLocalFileBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void excuteFunction(IWebBrowser webBrowserFragment, JSONObject data) {
		// The browser is checked first, so a null browser gets "400" even when the payload is also
		// null.
		if (webBrowserFragment == null) {			
			callback("400", null, null);
			return;
		}
		this.webBrowserFragment = webBrowserFragment;
		if(data == null){
			callback("-1","json is error",null);
			return;
		}
		String files = data.optString("filePath");
		// An empty path is rejected with "400". The message is "filePath" joined to the empty
		// value.
		if(TextUtils.isEmpty(files)){
			callback("400","filePath"+files,null);
			return;
		}
		open(files);
	}
	
	private void open(String path){
		try {
			// The extension check is case-insensitive, so "A.JPG" or "b.WebP" opens in the image
			// viewer.
			if (path.toLowerCase().endsWith(".jpg")
					|| path.toLowerCase().endsWith(".png")
					|| path.toLowerCase().endsWith(".jpeg")
					|| path.toLowerCase().endsWith(".webp")) {
				// The viewer gets a one-item list with index 0, so it shows only this file.
				ArrayList<String> list = new ArrayList<String>();
				list.add(path);
				Intent intent = new Intent(webBrowserFragment.getActivity(), ImageBrowserActivity.class);
				intent.putExtra("key_all_model_files_info", list);
				intent.putExtra("key_current_display_index", 0);
				intent.putExtra("image_browser_model", 273);
				intent.putExtra("extra_type", 4371);
				webBrowserFragment.getActivity().startActivity(intent);
			}else{
				// Non-image files rely on the intent from FileUtil.openFile. If no app can handle
				// it, startActivity throws ActivityNotFoundException and the catch below replies.
				Intent intent = FileUtil.openFile(path);
				webBrowserFragment.getActivity().startActivity(intent);
			}
			// "0" is sent only after startActivity returns without throwing.
			callback("0", null, "");
		} catch (Exception e) {
			// Any exception in open is replied as "-1", with the exception message as the data.
			callback("-1","open file fail" ,e.getMessage());
		}
	}
	
	@Override
	public void release() {

	}
}
