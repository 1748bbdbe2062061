/*
 * Ends the pull-to-refresh animation of the browser's web view when the page reports that its
 * refresh is finished.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 结束下拉刷新
 */
public class StopPullHandleBridge extends JsBridgeModel {


    public StopPullHandleBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {

        // Replies 400 when there is no browser or it has no pull-to-refresh view. Otherwise it
        // completes the refresh and replies "0".
        if(context == null || context.getPullToRefreshWebView() == null){
            callback("400", null,null);
            return;
        }
        //停止刷新
        context.getPullToRefreshWebView().onRefreshComplete();
        callback("0",null,null);

    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void release() {}

}
