/*
 * Base for the encrypt and decrypt bridges. It holds the KEY both subclasses pass to AESUtil, so
 * text encrypted by one can be decrypted by the other. It wraps outgoing values in Result so the
 * reply serialises as {"result": value}. Its lifecycle hooks do nothing, and subclasses replace
 * excuteFunction.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 信息加密解密
 */
public abstract class InfoSecurityBridge extends JsBridgeModel {

    protected static final String KEY = "YOUR_AES_KEY_16B";

    /**
     * SerializedName pins the JSON field to "result", so the page always receives the value under
     * that key whatever the Java field is called.
     */
    private static class Result {
        @SerializedName("result")
        private String result;

        public Result(String result) {
            this.result = result;
        }
    }

    public InfoSecurityBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    /**
     * Subclasses pass the Result returned here as the reply data; for example, value "abc" gives
     * {"result":"abc"}.
     */
    protected Object getResult(String value) {
        return new Result(value);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        /*do nothing */
    }

    @Override
    public void excuteFunction(IWebBrowser browser, JSONObject data) {
        /*do nothing */
    }

    @Override
    public void release() {
        /*do nothing */
    }
}
