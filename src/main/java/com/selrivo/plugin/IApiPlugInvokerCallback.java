package com.selrivo.plugin;

import org.json.JSONObject;

/**
 * Answer of an {@link IApiPlugInvoker}.
 */
public interface IApiPlugInvokerCallback {

    /**
     * @param code 0 for success, anything else for failure
     * @param data the result data; may be null
     */
    void onResult(int code, JSONObject data);
}
