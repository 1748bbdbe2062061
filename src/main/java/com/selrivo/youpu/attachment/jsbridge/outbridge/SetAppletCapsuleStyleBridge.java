/*
 * Applies a capsule-button style sent from JavaScript to the host fragment through
 * WorkbenchManager. excuteFunction reads five style values into fields, wraps them in an
 * AppletCapsuleStyle, passes that to WorkbenchManager and replies "0".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.inject.WorkbenchManager;
import com.galnovex.cysatec.base.esn.vo.AppletCapsuleStyle;

import org.json.JSONObject;

/**
 * 设置胶囊样式
 * JS调用
 */
public class SetAppletCapsuleStyleBridge extends JsBridgeModel {
    //胶囊按钮样式
    private int capsuleStyle;
    //胶囊按钮自定义背景色
    private String customCapsuleBgColor;
    //胶囊按钮自定义背景透明度
    private Double customCapsuleBgAlpha;
    //胶囊按钮自定义图标色
    private String customCapsuleImgColor;
    //胶囊按钮自定义描边色
    private String customCapsuleBorderColor;

    public SetAppletCapsuleStyleBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject paramsObject) {
        // The fragment is required because the style is applied to it.
        if (context == null || paramsObject == null || context.getContext() == null || context.getFragement() == null) {
            callback("400", null, null);
            return;
        }

        // Missing keys give 0 for the style and empty strings for the colours.
        capsuleStyle = paramsObject.optInt("capsuleStyle");
        customCapsuleBgColor = paramsObject.optString("customCapsuleBgColor");
        // optDouble returns NaN when "customCapsuleBgAlpha" is absent, so the alpha can be NaN.
        customCapsuleBgAlpha = paramsObject.optDouble("customCapsuleBgAlpha");
        customCapsuleImgColor = paramsObject.optString("customCapsuleImgColor");
        customCapsuleBorderColor = paramsObject.optString("customCapsuleBorderColor");
        // The alpha is narrowed from double to float, so 0.5 becomes 0.5f and NaN stays NaN.
        AppletCapsuleStyle appletCapsuleStyle = new AppletCapsuleStyle(capsuleStyle, customCapsuleBgColor,
                customCapsuleBgAlpha.floatValue(), customCapsuleImgColor, customCapsuleBorderColor);
        WorkbenchManager.getInstance().setAppletCapsuleStyle(context.getFragement(), appletCapsuleStyle);
        callback("0", "", "");
    }

    @Override
    public void release() {
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }
}
