/*
 * Wraps the string map returned by the Alipay SDK payment call, keeping only the resultStatus,
 * memo and result entries, and getResult turns the result text into a JSONObject for callers.
 */
package com.galnovex.plugin.pay.core;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝返回结果
 * 
 */
class PayResult {
    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null.
        if (rawResult == null) {
            return;
        }

        // Keys other than the three below are ignored.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo=" + "{" + memo
                + "};result=" + "{" + result + "}";
    }

    /**
     * @return the resultStatus
     */

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */

    public JSONObject getResult() {
        JSONObject returnObj = null;
        try {
            // The text is parsed afresh on each call, and a null or malformed result yields an
            // empty object, so callers never receive null.
            returnObj = this.result == null ? new JSONObject() : new JSONObject(this.result);
        } catch (JSONException e) {
            e.printStackTrace();
            returnObj = new JSONObject();
        }
        return returnObj;
    }
}
