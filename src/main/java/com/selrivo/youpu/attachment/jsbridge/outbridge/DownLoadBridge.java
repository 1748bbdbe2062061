/*
 * Handles a web page's request to download a file. excuteFunction checks the JSON, which needs a
 * url and may carry fileName, header, formBody, jsonBody and autoPreview, and then download builds
 * a DownLoadData record keyed by a random id and hands the request to DownloadManager. Results
 * reach the page only through the inherited callback: code "0" with a map holding filePath, "-1"
 * on failure, or "400" for bad input. When autoPreview is 1, the finished file is opened at once.
 * mFragment must be set by excuteFunction before download runs, because the listeners reach the
 * activity through it.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.DownloadUtil;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.NotificationUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载文件
 * 
 */
public class DownLoadBridge extends JsBridgeModel {


    /**
     * Browser that issued the latest request, kept so the asynchronous success listener can reach
     * its activity; a later request on the same bridge replaces it.
     */
    private IWebBrowser mFragment;

    public DownLoadBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser browser, JSONObject json) {

        // A missing browser, context or JSON ends the call with code 400 and no message, before
        // any state is stored.
        if (browser == null || browser.getContext() == null || json == null) {
            callback("400", null, null);
            return;
        }

        this.mFragment = browser;

        if (json == null) {
            callback("-1", "json is error", null);
            return;
        }

        
        // optString returns an empty string for an absent key, so a missing url is caught by the
        // isEmpty check below, and an empty fileName selects the other downloadFile overload.
        String fileName = json.optString("fileName");
        String fileUrl = json.optString("url");
        if (TextUtils.isEmpty(fileUrl)) {
            callback("400", "url" + fileUrl, null);
            return;
        }
        
        Map<String,String> header = null;
        Map<String,String> formBody =null;
        // header and formBody stay null when they are absent or not objects; a JSONException
        // during conversion is only printed, that map stays null, and the download still goes
        // ahead.
        try {
			if (json.optJSONObject("header") != null) {
				header = GsonUtils.getMapForJson(json.getJSONObject("header"));
			}
			if (json.optJSONObject("formBody") != null) {
				formBody = GsonUtils.getMapForJson(json.getJSONObject("formBody"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
        String jsonBody = json.optString("jsonBody");
        
        // Only the value 1 triggers preview; any other number, including the default 0, just
        // returns the path.
        int autoPreview = json.optInt("autoPreview", 0);

        download(fileName, fileUrl, autoPreview,header,formBody,jsonBody);
    }

    private void download(String fileName, final String fileUrl, final int autoPreview,Map<String,String> headers,Map<String,String> bodys,String jsonBody) {

        final DownLoadData downLoadBean = new DownLoadData("", 0, 0, fileUrl, 0, 0, 1, 0, "");
        // Removing the four dashes from a random UUID leaves a 32-character hex id, which keys
        // this download in DownloadManager and is stored on downLoadBean.
        final String downLoadId = java.util.UUID.randomUUID().toString().replaceAll("-", "");
        downLoadBean.setRandomId(downLoadId);
        downLoadBean.setIsPause(false);
        downLoadBean.setFileType(0);

        OnDownloadingListener downloadingListener = new OnDownloadingListener() {

            @Override
            public void onDownloadFailed(FileDownloadTask downloadTask, int errorCode, String errorMsg) {
                // errorCode and errorMsg are joined as the data, so code 404 with message "not
                // found" becomes "404not found"; the same message is also shown as a toast.
                callback("-1", "download fail", errorCode + errorMsg);
                ToastUtil.showShortToast(ESNBaseApplication.getContext(), errorMsg);

            }

            @Override
            public void onDownloadSucc(FileDownloadTask task, File outfile) {
                Log.d("dxm", "outfile " + (outfile == null ? null : outfile.getAbsolutePath()));
                // A success event without a file is reported to the page as failure with code -1.
                if (outfile == null) {
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.file_not_exists);

                    callback("-1", "outfile is null ", "");
                } else {
                    Map<String, String> fileInfo = new HashMap<>();
                    // Appending "" turns the absolute File into its path string for the result
                    // map.
                    fileInfo.put("filePath", outfile.getAbsoluteFile() + "");
                    if (autoPreview == 1) {
                        try {
                            // The extension match ignores case: "/a/PIC.JPG" lowercases to end in
                            // ".jpg" and opens in ImageBrowserActivity, while anything else, such
                            // as ".pdf", goes through the intent from FileUtil.openFile.
                            if (outfile.getAbsolutePath().toLowerCase().endsWith(".jpg")
                                    || outfile.getAbsolutePath().toLowerCase().endsWith(".png")
                                    || outfile.getAbsolutePath().toLowerCase().endsWith(".jpeg")
                                    || outfile.getAbsolutePath().toLowerCase().endsWith(".webp")) {
                                ArrayList<String> fileArrayList = new ArrayList<String>();
                                fileArrayList.add(outfile.getAbsolutePath());

                                Intent bigImageIntent = new Intent(mFragment.getActivity(), ImageBrowserActivity.class);
                                bigImageIntent.putExtra("key_all_model_files_info", fileArrayList);
                                bigImageIntent.putExtra("key_current_display_index", 0);
                                bigImageIntent.putExtra("image_browser_model", 0x111);
                                bigImageIntent.putExtra("extra_type", 4371);
                                mFragment.getActivity().startActivity(bigImageIntent);
                            } else {
                                Intent intent = FileUtil.openFile(outfile.getAbsolutePath());
                                mFragment.getActivity().startActivity(intent);
                            }

                            // Success is sent only after the activity has started; any exception
                            // while building or starting the intent, such as no app able to handle
                            // it, becomes code -1 with the exception message.
                            callback("0", null ,fileInfo);

                        } catch (Exception e) {
                            callback("-1", "open file fail", e.getMessage());
                        }
                    } else {
                        callback("0", null , fileInfo);
                    }
                }
            }
        };

        // Progress updates produce no callback, so the page only hears the final result.
        OnDownloadProgressListener progressListener = new OnDownloadProgressListener() {
            @Override
            public void onProgressUpdate(DownLoadData data, FileDownloadTask task, long downloaded_size, long total_size) {
                long temp = total_size / 100;
            }
        };
        // The target directory comes from DownloadUtil for the current exclusive user id.
        String path = DownloadUtil.getDownLoadUserPath(UserInfoManager.getInstance().getExclusiveUserId());
        if (!TextUtils.isEmpty(fileName)) {
            // Only the last path segment of fileName is kept, so "x/report.pdf" is saved as
            // report.pdf directly inside path.
            File downFileName = new File(path, new File(fileName).getName());
            DownloadManager.getInstance(mFragment.getActivity()).downloadFile(3, downFileName, downLoadId, fileUrl, null,
                    downloadingListener, progressListener, downLoadBean,headers,bodys,jsonBody);
        } else {
            // Without a fileName, the overload taking only the directory is used and naming is
            // left to DownloadManager.
            DownloadManager.getInstance(mFragment.getActivity()).downloadFile(path, downLoadId, fileUrl, null, downloadingListener,
                    progressListener, downLoadBean,headers,bodys,jsonBody);
        }
    }


    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        

    }

    @Override
    public void release() {
        
    }
    
    private final NotificationUtil mNotificationUtil = new NotificationUtil(ESNBaseApplication.getContext());

}
