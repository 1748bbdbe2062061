/*
 * Makes the status bar transparent and sets its text and icons to dark or light mode at the
 * request of JavaScript. excuteFunction stores the browser in a field and then calls setStatusBar,
 * which reads that field together with fontColorMode.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.os.Build;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.StatusBarUtil;

import org.json.JSONObject;

/**
 * 设置状态栏样式
 * JS调用
 */
public class SetStatusStyleBridge extends JsBridgeModel {
    //字体颜色模式，默认 0；为 1 时使用 DarkMode，否则使用 LightMode
    private int fontColorMode;
    /**
     * Set on each valid call; setStatusBar reads it, so it must be assigned before that call.
     */
    IWebBrowser context;

    public SetStatusStyleBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject paramsObject) {
        if (context == null || paramsObject == null || context.getContext() == null) {
            callback("400", null, null);
            return;
        }
        this.context = context;
        // Any value other than 1, including a missing key, which gives 0, selects light mode.
        fontColorMode = paramsObject.optInt("fontColorMode");
        // The only call site passes true.
        setStatusBar(true);
        callback("0", "", "");
    }

    private void setStatusBar(boolean isTransparent) {
        // Below Android 6.0 (API 23) nothing is changed, yet the caller still replies "0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(context.getActivity(), context.getContext().getResources().getColor(android.R.color.transparent));
            if (fontColorMode == 1) {
                StatusBarUtil.setDarkMode(context.getActivity(), isTransparent);
            } else {
                StatusBarUtil.setLightMode(context.getActivity(), isTransparent);
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }
}
