/*
 * Null-tolerant wrappers around org.json. They parse a string, or an object serialised through
 * Gson, into a JSONObject, or read a single string or int field. Failures return null or a default
 * instead of throwing.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * 给json字符串返回JSONObject
     *
     * @param json json格式的字符串
     */
    public static JSONObject getJsonObject(String json) {
        //数据为空不解析了
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            // Malformed text, or JSON that is not an object (such as an array), is printed and
            // returns null.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 给对象返回JSONObject
     *
     * @param object object
     */
    public static JSONObject getJsonObject(Object object) {
        //数据为空不解析了
        if (object == null) {
            return null;
        }
        // Serialises through GsonUtils first, so the object must become a JSON object. If it
        // becomes a bare string or list instead, null is returned.
        return getJsonObject(GsonUtils.toJson(object));
    }

    /**
     * 获取一个json字符串里面指定字段的字符串
     *
     * @param jsonStr   要解析的json字符串
     * @param fieldName 字段名
     */
    public static String getFieldStringValue(String jsonStr, String fieldName) {
        if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing field yields an empty string, not null; null comes only from empty input
            // or unparsable JSON.
            return jsonObject.optString(fieldName);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 获取一个json字符串里面指定字段的int值
     *
     * @param jsonStr   要解析的json字符串
     * @param fieldName 字段名
     * @param defVal    字段若不存在，则返回的默认值
     */
    public static int getFieldIntValue(String jsonStr, String fieldName, int defVal) {
        if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(fieldName)) {
            return defVal;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt also converts numeric strings, so "12" returns 12; other non-numeric values
            // return defVal.
            return jsonObject.optInt(fieldName, defVal);
        } catch (JSONException e) {
            return defVal;
        }
    }


}
