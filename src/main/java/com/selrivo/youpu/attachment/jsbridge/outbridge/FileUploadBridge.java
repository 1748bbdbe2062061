/*
 * Uploads a local file to a URL for the web page, on a background thread from
 * CommonThreadPoolExecutor, so excuteFunction returns before any result exists. The request
 * carries the optional header and formData objects, a random id and the MIME type derived from the
 * path. FileUploadManager's synchronous result is mapped to code 0 when its error code is 1, and
 * to 1 otherwise. The reply data is an UploadResult with the HTTP status code and body.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galderel.http.bean.HttpResp;
import com.galderel.http.bean.HttpResult;
import com.galderel.http.upload.FileUploadManager;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 上传文件
 *
 */
public class FileUploadBridge extends JsBridgeModel {

	public FileUploadBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void excuteFunction(IWebBrowser fragment, JSONObject json) {

		if (fragment == null || json == null) {
			callback("400", null, null);
			return;
		}

		uploadFile(json);
	}

	public void uploadFile(final JSONObject json) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String requestUrl = json.optString("url");
				String filePath = json.optString("filePath");
				// Input checks run on the worker thread, so even a 400 reply arrives
				// asynchronously.
				if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(filePath)) {
					callback("400", null, null);
					return;
				}

				JSONObject headJson = json.optJSONObject("header");
				JSONObject bodyFieldJson = json.optJSONObject("formData");


				// A file whose reported size is zero or less gets 406 before any network work.
				if (FileUtils.getFileSize(new File(filePath)) <= 0) {
					callback("406", null, null);
					return;
				}

				String fielRadomId = UUID.randomUUID().toString().replaceAll("-", "");

				HttpResult httpResult = null;
				// Any exception leaves httpResult null, which is reported as code 1 with no data.
				try {
					httpResult = FileUploadManager.getInstance(ESNBaseApplication.getContext()).uploadFileSync(null,
							GsonUtils.getMapForJson(bodyFieldJson),fielRadomId, filePath, FileUtils.getMIMEType(filePath),requestUrl,
							null, null,null,GsonUtils.getMapForJson(headJson));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (httpResult == null) {
					callback("1", null, null);
				} else if (httpResult.getErrorCode() != 1) {
					callback("1", null, getData(httpResult.getHttpResp()));
				} else {
					callback("0", null, getData(httpResult.getHttpResp()));
				}
			}
		});
	}

	/**
	 * Returns null when there is no HTTP response, so the page then receives no data object.
	 */
	private UploadResult getData(HttpResp httpResp) {
		if (httpResp == null) {
			return null;
		}
		UploadResult uploadResult = new UploadResult(httpResp.getStatusCode(),httpResp.getBody());
		return uploadResult;
	}

	/**
	 * The SerializedName annotations fix the JSON keys as statusCode and data when Gson serializes
	 * this object.
	 */
	private static class UploadResult {
		@SerializedName("statusCode")
		private int statusCode;

		@SerializedName("data")
		private String data;

		public UploadResult(int code,String data) {
			this.statusCode = code;
			this.data = data;
		}
	}


    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        

    }

    @Override
    public void release() {
        
    }
}
