/*
 * Returns the entire parsed www/config.json asset to the page with status "0". A missing asset or
 * invalid JSON replies "1" with the exception's message.
 */
package com.galnovex.workmate.baselib.plugin;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.workmate.baselib.util.FileUtils;

import org.json.JSONObject;

/**
 * 插件
 * getConfig
 */
public class ConfigReadBridge extends JsBridgeModel {

    public ConfigReadBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser iWebBrowser, JSONObject data) {
        try {

            String configJsonString = FileUtils.getFromAssets(iWebBrowser.getContext(),"www/config.json");
            JSONObject configJsonObject = new JSONObject(configJsonString);
            callback("0", null, configJsonObject);


        } catch (Exception e) {
            e.printStackTrace();
            callback("1", e.getMessage(), null);
        }
    }

    @Override
    public void activityResult(int i, int i1, Intent intent) {
    }

    @Override
    public void release() {
    }

}
