/*
 * Shows the page's content text as a short or long toast, chosen by its duration value.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.StringUtils;
import com.galnovex.cysatec.base.esn.util.ToastUtil;

import org.json.JSONObject;

/**
 * 显示提示
 */

public class ToastBridge extends JsBridgeModel {

    /**
     * Holds the last duration read; each call overwrites it before using it.
     */
    private double mDuration = 2.0;

    public ToastBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        if(context == null || param == null){
            callback("400",null, null);
            return;
        }


        String content = param.optString("content");

        //默认2，大于2时显示长提示
        mDuration = param.optDouble("duration",2);


        if(StringUtils.isNullOrEmpty(content)){

            // Empty or missing content replies 400 and shows no toast.
            callback("400", "", null);

        }else{

            // Only a duration above 2 gives a long toast: 2.5 shows long, while 2, 1 or a missing
            // value show short.
            if(mDuration > 2){
                ToastUtil.showLongToast(ESNBaseApplication.getContext(),content);
            }else{
                ToastUtil.showShortToast(ESNBaseApplication.getContext(),content);
            }

            callback("0", "", null);

        }

    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void release() {}

}
