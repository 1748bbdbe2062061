/*
 * Switches the MainActivity tab to the page's "index" value and replies "0" with no message or
 * data.
 */
package com.galnovex.workmate.baselib.plugin;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.workmate.baselib.MainActivity;

import org.json.JSONObject;

public class TabSwitchBridge extends JsBridgeModel {
    public TabSwitchBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser iWebBrowser, JSONObject data) {
        // The cast assumes the hosting activity is MainActivity. Another activity throws
        // ClassCastException, and a missing or non-integer "index" throws JSONException; both are
        // answered with "1" and the exception message.
        try {

            //切换到传入index对应的tab
            ((MainActivity) iWebBrowser.getActivity()).switchTab(data.getInt("index"));
            callback("0", null, null);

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
