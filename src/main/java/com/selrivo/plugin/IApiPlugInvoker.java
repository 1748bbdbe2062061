package com.selrivo.plugin;

/**
 * A native plug-in a page calls by key (customPlugin): it runs the named method with the page's
 * parameters and answers through the callback.
 */
public interface IApiPlugInvoker {

    /**
     * @param method    the method the page names (pluginMethodName)
     * @param parameter the page's parameters
     * @param callback  receives the result: code 0 for success, anything else for failure
     */
    void call(String method, PlugInvokerParameter parameter, IApiPlugInvokerCallback callback);
}
