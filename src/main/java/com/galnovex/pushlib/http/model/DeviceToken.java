/*
 * Turns an AppCertificate's fields into the JSON text for the add and delete requests on
 * /client/pushinfo, which HttpUtils sends unchanged as the request body.
 */
package com.galnovex.pushlib.http.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备 Token
 */

public class DeviceToken {
    /**
     * 构建删除 请求体
     */
    public static String  buildDeleteRequest(AppCertificate certificate) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of storing null, so a field
            // that was never set is simply absent from the body.
            json.put("appkey", certificate.getAppKey());
            json.put("userid", certificate.getUserId());
            json.put("devicetoken", certificate.getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 构建 添加 请求体
     */
    public static String  buildAddRequest(AppCertificate certificate) {
        JSONObject json = new JSONObject();
        try {
            json.put("appkey",  certificate.getAppKey());
            json.put("userid",    certificate.getUserId());
            json.put("deviceToken",    certificate.getDeviceToken());
            json.put("deviceType",    certificate.getAndroidType());
            json.put("certificateName", certificate.getCertificateName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
