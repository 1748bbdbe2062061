/*
 * Removes one locally stored value by key, with an optional category, through StorageDbUtil. It
 * replies "0" on the main thread once the removal reports back.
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
 * 根据key删除本地存储的数据
 */

public class StorageRemoveBridge extends JsBridgeModel{



    public StorageRemoveBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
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
        // category is read but not validated; a missing one is passed on as the empty string that
        // optString returns.
        String category = param.optString("category");


        // Only the key is required, and an empty key replies 400.
        if (StringUtil.isEmptyOrNull(key)) {
            callback("400", null, null);
            return;
        }

        removeStorage(context, callback, key,category);
    }


    private void removeStorage(IWebBrowser browser, final WVJBWebViewClient.WVJBResponseCallback callback, String key,String category) {
        StorageDbUtil.remove(key, category, new ICallback<String>() {
            @Override
            public void onResult(String data) {
                // The result is posted through the main handler, so the reply runs on the main
                // thread whatever thread StorageDbUtil calls back on. The data value it returns is
                // not sent to the page.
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
