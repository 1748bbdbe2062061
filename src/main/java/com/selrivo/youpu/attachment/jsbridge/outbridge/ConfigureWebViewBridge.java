/*
 * Applies an H5 page's refresh settings to the pull-to-refresh web view: the flags pullDownRefresh
 * and pullUpRefresh choose which pull directions are on. The browser is kept so release can switch
 * pulling off again when the bridge is torn down.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 处理H5相关配置
 */
public class ConfigureWebViewBridge extends JsBridgeModel {
    public ConfigureWebViewBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }
    private IWebBrowser mContext;

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject params) {
        if (context == null || params == null) {
            return;
        }
        this.mContext = context;
        if (context.getPullToRefreshWebView() != null) {
            // Missing flags read as false; for example pullDownRefresh true alone gives
            // PULL_FROM_START, and neither flag gives DISABLED.
            boolean pullDownRefresh = params.optBoolean("pullDownRefresh");
            boolean pullUpRefresh = params.optBoolean("pullUpRefresh");
            context.getPullToRefreshWebView().setScrollingWhileRefreshingEnabled(true);
            if(pullDownRefresh && pullUpRefresh) {
                context.getPullToRefreshWebView().setMode(PullToRefreshBase.Mode.BOTH);
            } else if (pullDownRefresh) {
                context.getPullToRefreshWebView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else if(pullUpRefresh) {
                context.getPullToRefreshWebView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                context.getPullToRefreshWebView().setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        // Success is reported even when the browser has no pull-to-refresh view and nothing was
        // changed.
        callback("0",null,null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        if(mContext == null){
            return;
        }
        if ( mContext.getPullToRefreshWebView() == null) {
            return;
        }
        // Undoes the settings made in excuteFunction, so pulling stays off once this bridge is
        // released.
        mContext.getPullToRefreshWebView().setScrollingWhileRefreshingEnabled(false);
        mContext.getPullToRefreshWebView().setMode(PullToRefreshBase.Mode.DISABLED);
    }
}
