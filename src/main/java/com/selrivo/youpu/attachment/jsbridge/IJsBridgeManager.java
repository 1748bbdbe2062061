/*
 * Declares the contract for managing JavaScript bridges: adding and registering handlers on a web
 * view client, dispatching a named function with its JSON data and response callback, keying
 * bridges by request code for activity results, and passing release, pause and back-press on to
 * them.
 */
package com.selrivo.youpu.attachment.jsbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public interface IJsBridgeManager {

    void addCustomBridge(String weburl, String policy, WVJBWebViewClient client, IWebBrowser browser);

    void registerWVJBHandlers(WVJBWebViewClient client, IWebBrowser browser);


    void callFunction(String functionStr, IWebBrowser context, JSONObject data, WVJBWebViewClient.WVJBResponseCallback cb);

    void registerActivityResult(int requestCode, JsBridgeModel jsbridge);

    void removeCallback(int requestCode);

    WVJBWebViewClient.WVJBResponseCallback getCallback(int requestCode);

    void activityResult(int requestCode, int resultCode, Intent data);

    void release(IWebBrowser mContext);

    void onPause();

    boolean onBackPressed(IWebBrowser mContext);

}
