/*
 * Keys in the request JSON sent by the page. BridgeInvoker reads the class and method names, and
 * ApiPlugInvokerCallbackImpl reads the names of the success and fail JavaScript functions.
 */
package com.galnovex.workmate.baselib.plugin;

public class PluginParams {

    public static final String KEY_PLUGINCLASSKEY = "pluginClassKey";

    public static final String KEY_PLUGINCLASSNAME = "pluginClassName";

    public static final String KEY_PLUGINMETHODNAME = "pluginMethodName";

    public static final String KEY_SUCCESSCALLBACK = "success"; //成功回调

    public static final String KEY_FAILCALLBACK = "fail"; //失败回调

}
