/*
 * Saves a string under a key, with an optional category, through StorageDbUtil. It replies "0" on
 * the main thread once the save reports back.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.common.utils.StorageDbUtil;

import org.json.JSONObject;

/**
 * 存储本地数据
 */
public class StorageSaveBridge extends JsBridgeModel {


    public StorageSaveBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {

        // A null callback, browser or param replies 400.
        if (callback == null || context == null || param == null) {
            callback("400", null, null);
            return;
        }

        String key = param.optString("key");
        String data = param.optString("data");

        // category is optional; a missing one is passed on as the empty string that optString
        // returns.
        String category = param.optString("category");

        // Both data and key must be non-empty. Either one missing gives the same 400, so the order
        // of these two checks does not change the reply.
        if (StringUtil.isEmptyOrNull(data)){
            callback("400", null, null);
            return;
        }

        if (StringUtil.isEmptyOrNull(key)) {
            callback("400", null, null);
            return;
        }

        setStorage(context, callback, key, category, data);
    }


    private void setStorage(IWebBrowser browser, final WVJBWebViewClient.WVJBResponseCallback callback, String key, String category, String data) {
        StorageDbUtil.save(key, category, data, new ICallback<String>() {
            @Override
            public void onResult(String data) {

                // Posting the reply to the main handler makes it run on the main thread. The value
                // that StorageDbUtil passes back is dropped.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback("0", null, null);
                    }
                });
            }
        });
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {}
    @Override
    public void release() {}
}
