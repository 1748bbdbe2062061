/*
 * Acts as a plugin that dispatches on the method name. "MainGo" answers the callback with code 0
 * and a JSON object whose "msg" is "ok". "crashTest" throws an Error. Any other name returns
 * without calling the callback.
 */
package com.galnovex.mtl;

import android.content.Context;

import com.selrivo.plugin.IApiPlugInvoker;
import com.selrivo.plugin.IApiPlugInvokerCallback;
import com.selrivo.plugin.PlugInvokerParameter;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 样例 插件
 *
 */
public class DemoApiInvoker implements IApiPlugInvoker {

    private static final String TAG_DEMO = "MainGo";

    private Context mContext;

    @Override
    public void call(String method, PlugInvokerParameter param, final IApiPlugInvokerCallback uiCallback) {
        mContext = ESNBaseApplication.getContext();
        // A null method name throws NullPointerException at this String switch. Unknown names fall
        // to default, so the caller never gets a result.
        switch (method) {
            case TAG_DEMO:
                doMain(param, uiCallback);
                break;
            case "crashTest":
                // The Error is not caught here, so it leaves call() and reaches whoever invoked
                // the plugin.
                throw new Error("测试崩溃信息");
            default:
                break;
        }
    }

    private void doMain(PlugInvokerParameter param, final IApiPlugInvokerCallback uiCallback) {
        transResult(uiCallback,"ok");
    }

    private void transResult(IApiPlugInvokerCallback uiCallback,String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 0 is sent even if put failed, in which case the callback receives an empty object.
        uiCallback.onResult(0, jsonObject);
    }

}
