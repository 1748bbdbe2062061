/*
 * Deletes every row of the local storage table whose category equals the page's category value.
 * The delete runs on a pool thread, and the reply "0" is sent on the main thread afterwards.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.db.StorageBridgeDb;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.StringUtil;

import org.json.JSONObject;

/**
 * 根据类别删除本地存储的数据
 */

public class StorageCategoryRemoveBridge extends JsBridgeModel {

    public StorageCategoryRemoveBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param){

        // A missing callback, browser or param, or an empty category, replies 400 before any
        // database work starts.
        if (callback == null || context == null|| param == null) {
            callback("400",null, null);
            return;
        }
        String category = param.optString("category");
        if (StringUtil.isEmptyOrNull(category)) {
            callback("400",null, null);
            return;
        }

        removeStorage(context,callback,category);
    }


    private void removeStorage(IWebBrowser browser, final WVJBWebViewClient.WVJBResponseCallback callback,final String category) {

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 单引号转义，避免拼接SQL注入
                String sql="DELETE FROM storage WHERE category= '"+ category.replace("'", "''") +"'";

                StorageBridgeDb.getInstance().delete(sql);

                // The reply is posted to the main handler, so it runs on the main thread rather
                // than the pool thread, and only after delete has returned.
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
