/*
 * Sends a plugin's result back to the web page. The success and failure function names are read
 * once from the request JSON under "success" and "fail", and onResult picks one by code, where 0
 * means success and any other value means failure, then runs it in the WebView.
 */
package com.galnovex.workmate.baselib.plugin;

import android.app.Activity;
import android.util.Log;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.selrivo.plugin.IApiPlugInvokerCallback;

import org.json.JSONObject;

public class ApiPlugInvokerCallbackImpl implements IApiPlugInvokerCallback {

    private static final String TAG = ApiPlugInvokerCallbackImpl.class.getSimpleName();
    private Activity activity;
    private WebView webView;
    private String successFunction;
    private String failFunction;

    public ApiPlugInvokerCallbackImpl(Activity activity, WebView webView, JSONObject json) {
        this.activity = activity;
        this.webView = webView;
        this.successFunction = json.optString(PluginParams.KEY_SUCCESSCALLBACK);
        this.failFunction = json.optString(PluginParams.KEY_FAILCALLBACK);
    }

    @Override
    public void onResult(int code, JSONObject result) {
        if (code == 0) {
            executeFunction(successFunction, result);
        } else {
            executeFunction(failFunction, result);
        }


    }

    private void executeFunction(final String functionName, final JSONObject jsonObject) {
        // Posting to the WebView moves the script call onto its thread, because onResult may be
        // called from any thread.
        webView.post(new Runnable() {

            // The result is passed as a quoted string literal. For example, function onOk with
            // result {"a":1} runs javascript:onOk("{\"a\":1}"), so the page receives text and has
            // to parse it itself.
            @Override
            public void run() {
                    // 结果以转义后的字符串字面量传给js回调
                    webView.evaluateJavascript("javascript:" + functionName + "(" + JSONObject.quote(jsonObject.toString()) + ")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            Log.i(TAG, value);
                        }
                    });

            }
        });
    }
}
