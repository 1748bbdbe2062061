/*
 * Entry point exposed to JavaScript. The page passes a JSON string naming a plugin class and
 * method. The class is loaded reflectively and created with its no-argument constructor, and its
 * call method receives the method name, a parameter object wrapping the whole JSON, and a callback
 * bound to this activity and WebView.
 */
package com.galnovex.workmate.baselib.plugin;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.selrivo.plugin.IApiPlugInvoker;
import com.selrivo.plugin.IApiPlugInvokerCallback;
import com.selrivo.plugin.PlugInvokerParameter;
import com.galnovex.cysatec.base.esn.util.JsonUtil;
import com.galnovex.workmate.baselib.util.CommonUtil;

import org.json.JSONObject;

/**
 * 桥接类的实现。
 */
public class BridgeInvoker implements JsInvoker{
    private Activity activity;
    private WebView webView;
    public BridgeInvoker(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
    @Override
    @JavascriptInterface
    public void invoke(String data) {//原生方法
        try {
            JSONObject json = JsonUtil.getJsonObject(data);
            String pluginClassName = json.optString(PluginParams.KEY_PLUGINCLASSNAME);
            // initialize=false loads the class without running its static initializers at this
            // point. asSubclass throws ClassCastException when the class is not an
            // IApiPlugInvoker.
            IApiPlugInvoker invokerPlugin = Class.forName(pluginClassName, false, BridgeInvoker.class.getClassLoader()).asSubclass(IApiPlugInvoker.class).newInstance();
            String pluginMethodName = json.optString(PluginParams.KEY_PLUGINMETHODNAME);
            invokerPlugin.getClass().getMethod("call", String.class, PlugInvokerParameter.class, IApiPlugInvokerCallback.class).invoke(invokerPlugin, pluginMethodName, new PlugInvokerParameter(json), new ApiPlugInvokerCallbackImpl(activity, webView, json));
        } catch (Throwable e) {
            // Every failure, including a missing class or a failure thrown by the plugin's call,
            // is only logged, so the page gets no callback.
            Log.e(BridgeInvoker.class.getName(), CommonUtil.errToString(e));
        }
    }

}
