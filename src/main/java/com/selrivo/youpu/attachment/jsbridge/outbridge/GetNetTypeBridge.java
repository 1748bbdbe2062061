/*
 * Reports the device's network type to the web page as one of 2g, 3g, 4g, wifi, unknown or none,
 * under the key networkType with code 0.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetNetTypeBridge extends JsBridgeModel {

    public GetNetTypeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser webBrowser, JSONObject obj) {
        if (null == webBrowser) {
            callback("400", null, null);
            return;
        }
        getNetworkType(webBrowser);
    }

    private void getNetworkType(IWebBrowser webBrowser) {
        // Without an activity, the call returns and the page gets no reply.
        if (webBrowser.getActivity() == null) return;

        String netType = DeviceInfoUtils.getNetworkType(webBrowser.getActivity());

        //2g、3g、4g、wifi、unknown、none（没有网络状态）
        String networkType = "none";
        // Only the exact upper-case labels below are mapped; any other value from DeviceInfoUtils,
        // including null, stays none.
        if ("2G".equals(netType)) networkType = "2g";
        else if ("3G".equals(netType)) networkType = "3g";
        else if ("4G".equals(netType)) networkType = "4g";
        else if ("WIFI".equals(netType)) networkType = "wifi";
        else if ("unknown".equals(netType)) networkType = "unknown";



        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("networkType", networkType);
        // Success carries an empty message rather than null, unlike the 400 reply above.
        callback("0", "", resultMap);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
