/*
 * Answers a web page's question about one runtime permission, giving authStatus 1 if it is granted
 * and 0 if not. type selects storage (0, the default), camera, microphone, location or contacts
 * (4) through PermissionUtils. Once the input is present, the reply is always code 0.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.PermissionUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查询权限状态
 *
 */
public class GetAuthorizationStatusBridge extends JsBridgeModel {
    public GetAuthorizationStatusBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser fragment, JSONObject json) {

        if (fragment == null || json == null) {
            callback("400", null, null);
            return;
        }

        // A missing type means 0, which is storage.
        int type = json.optInt("type", 0);

        checkAuthStatus(type);

    }

    private void checkAuthStatus(int type) {

        // Starts at 0, so an unknown type such as 7 reports not granted instead of an error.
        int authStatus = 0;
        switch (type) {
            case 0:
                authStatus = PermissionUtils.Storage.checkPermission() ? 1 : 0;
                break;
            case 1:
                authStatus = PermissionUtils.Camera.checkPermission() ? 1 : 0;
                break;
            case 2:
                authStatus = PermissionUtils.Microphone.checkPermission() ? 1 : 0;
                break;
            case 3:
                authStatus = PermissionUtils.Location.checkPermission() ? 1 : 0;
                break;
            case 4:
                authStatus = PermissionUtils.Contacts.checkPermission() ? 1 : 0;
                break;
            default:
                break;
        }
        HashMap<String, Integer> resultMap = new HashMap<>();
        resultMap.put("authStatus", authStatus);
        callback("0", "", resultMap);
    }


    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
