package com.galnovex.mtl.util;

import com.selrivo.plugin.IApiPlugInvokerCallback;
import com.selrivo.plugin.PlugInvokerParameter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName MTLResultBuild
 * @Description 用来返回h5
 */

public class MTLResultBuild {


    /**
     * 返回成功状态
     * 
     * @param callback
     */
    public static void successResult(String key, int value, IApiPlugInvokerCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
            successResult(object, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put is turned into an error result, so the callback still gets exactly one
            // reply.
            errorResult(e.getMessage(), callback);
        }
    }

    /**
     * 返回成功状态
     * 
     * @param object
     * @param callback
     */
    public static void successResult(JSONObject object, IApiPlugInvokerCallback callback) {
        // Status 0 marks success for the caller of the callback.
        result(0, object, callback);
    }


    /**
     * 发送结果
     * 
     * @param status 0是成功 其他都是失败
     * @param data 返回的数据
     * @param callback 回调
     */
    private static void result(int status, JSONObject data, IApiPlugInvokerCallback callback) {
        callback.onResult(status, data);
    }

    /**
     * 失败结输出
     * 
     * @param msg 失败信息
     * @param callback 回调
     */
    public static void errorResult(String msg, IApiPlugInvokerCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Errors go with status 1, as failures do in the other plug-ins.
        result(1, data, callback);
    }

    /**
     * Returns an empty string both when the parameter object is null and when the key is absent.
     */
    public static String getStringValueByParameter(String key, PlugInvokerParameter parameter) {
        JSONObject data = parameter.getParameter();
        if (data == null) {
            return "";
        }
        return data.optString(key);
    }
}
