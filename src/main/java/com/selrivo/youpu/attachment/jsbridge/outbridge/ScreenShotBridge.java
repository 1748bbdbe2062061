/*
 * Captures either the web page or the whole window as an image file and returns it to JavaScript
 * as a Base64 string or as a file path. excuteFunction checks its inputs, shows a progress dialog
 * and takes the capture on the calling thread. It then encodes the capture on the shared thread
 * pool and switches back to the UI thread to reply and dismiss the dialog. The capture is held in
 * the screenshotImage field so that both the background task and the UI-thread reply can reach it.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.webkit.WebView;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.WindowScreenUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 截图
 * JS调用
 */
public class ScreenShotBridge extends JsBridgeModel {

    /**
     * Null until the first capture. A call whose type is neither 0 nor 1 leaves it holding the
     * previous value.
     */
    private File screenshotImage = null;

    public ScreenShotBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(final IWebBrowser context, JSONObject paramsObject) {
        if (context == null||context.getActivity()==null) {
            callback("400", null, null);
            return;
        }

        if (paramsObject == null) {
            callback("400", null, null);
            return;
        }

        ((MFragmentActivity) context.getActivity()).showProgressDialog("正在保存图片...");
        WebView webView = context.getWebView();
        if (webView == null)
            return;

        // type 0 captures the WebView and 1 the activity's decor view; both type and resultType
        // default to 0 when absent.
        final int type = paramsObject.optInt("type", 0);
        // resultType 0 returns the Base64 text under "picStr" and 1 the file path under "picPath";
        // any other value returns an empty map.
        final int resultType = paramsObject.optInt("resultType", 0);

        switch (type) {
            case 0:    //网页内容
                screenshotImage = WindowScreenUtils.captureScreen(webView);
                break;
            case 1:    //当前屏幕
                screenshotImage = WindowScreenUtils.captureScreen(context.getActivity().getWindow().getDecorView());
                break;
            default:
                break;
        }

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // A null capture, such as an unknown type on the first call, takes the failure
                // branch and replies "1".
                if (screenshotImage != null) {
                    // Base64 encoding of the captured file runs here, off the UI thread.
                    final String imageString = BitmapUtils.bitmapToBase64(screenshotImage);
                    context.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Map<String, String> data = new HashMap<String, String>();
                            if (resultType == 0) {
                                data.put("picStr", imageString);
                            } else if (resultType == 1) {
                                data.put("picPath", screenshotImage.getPath());
                            }

                            // The reply and the dismissal of the dialog both happen on the UI
                            // thread. For example, type 0 with resultType 1 yields {"picPath":
                            // <capture file path>}.
                            callback("0", null, data);
                            ((MFragmentActivity) context.getActivity()).dismissProgressDialog();
                        }
                    });
                } else {
                    // Reported on the UI thread, and the progress dialog is dismissed on this path.
                    context.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback("1", null, null);
                            ((MFragmentActivity) context.getActivity()).dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }
}
