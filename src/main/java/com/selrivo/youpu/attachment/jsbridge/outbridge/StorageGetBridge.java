/*
 * Reads one locally stored value by key, with an optional category, through StorageDbUtil and
 * returns it to the page as the reply data.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.common.utils.StorageDbUtil;

import org.json.JSONObject;

/**
 * 获取本地存储数据
 */

public class StorageGetBridge extends JsBridgeModel {

    public StorageGetBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param){
        // A missing callback, browser or param replies 400, and so does an empty key below.
        if (callback == null || context == null || param == null) {
            callback("400",null, null);
            return;
        }

        String key = param.optString("key");
        if (StringUtil.isEmptyOrNull(key)) {
            callback("400",null, null);
            return;
        }
        // category is not checked, so a missing one reaches StorageDbUtil as the empty string from
        // optString.
        String category = param.optString("category");

        getStorage(context,callback,key,category);
    }


    private void getStorage(IWebBrowser browser, final WVJBWebViewClient.WVJBResponseCallback callback, String key , String category) {
        StorageDbUtil.get(key, category, new ICallback<String>() {
            @Override
            public void onResult(String data) {
                // The value arrives in StorageDbUtil's callback and is sent as the third reply
                // argument with code "0". Unlike the save and remove bridges, it is not posted to
                // the main handler here.
                callback("0", null, data);
            }
        });
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }
    @Override
    public void release() {

    }
}
