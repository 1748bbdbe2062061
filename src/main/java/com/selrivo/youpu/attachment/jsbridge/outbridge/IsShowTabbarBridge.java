/*
 * Lets a page show or hide the main tab bar. It reads "isShow" and posts a MainTabBarChangeEvent
 * on the default EventBus, where the owner of the tab bar is expected to react. It then replies
 * "0". A missing browser, callback or payload gets "400" instead.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.data.MainTabBarChangeEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 入参<br>
 * isShow：是否显示TabBar，1 显示、0 隐藏<br>
 * <p>
 * 出参<br>
 */
public class IsShowTabbarBridge extends JsBridgeModel {

    public IsShowTabbarBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        /*do nothing */
    }

    @Override
    public void excuteFunction(IWebBrowser mContext, JSONObject data) {
        if (mContext != null && callback != null && data != null) {
            // optInt returns 0 when "isShow" is absent or not a number, so a payload without it
            // hides the tab bar.
            int isShow = data.optInt("isShow");

            MainTabBarChangeEvent event = new MainTabBarChangeEvent();
            // Values other than 1 and 0 leave isShow unassigned on the new event, which is still
            // posted.
            if (1 == isShow) {
                event.isShow = true;
            } else if (isShow == 0) {
                event.isShow = false;
            }
            // The post happens before the reply, so the page hears "0" only after subscribers have
            // been notified.
            EventBus.getDefault().post(event);
            callback("0", null, null);
        } else {
            callback("400", null, null);
        }
    }

    @Override
    public void release() {
    }
}
