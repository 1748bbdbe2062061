/*
 * Sends the user to the device home screen by starting an ACTION_MAIN intent with CATEGORY_HOME
 * from the hosting activity, then reports code 0 to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 返回主页
 */
public class BackToHomeBridge extends JsBridgeModel {


    public BackToHomeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObject) {
        if (context != null && context.getActivity() != null) {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setAction(Intent.ACTION_MAIN);
            context.getActivity().startActivity(intent);
        }
        // Code 0 is sent even when no activity was available and nothing was started.
        callback("0", "", null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
