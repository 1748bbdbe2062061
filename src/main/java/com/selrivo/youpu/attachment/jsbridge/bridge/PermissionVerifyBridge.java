/*
 * Checks which JS API calls a web page may use. excuteFunction reads the signature fields from the
 * request's parameters object, adds the page URL given at construction, and sends them through
 * MAsyncTask to the JS_AUTHORITY_CHECK interface, with this object as the listener. onPostExecute
 * parses the reply. On error_code 0 it stores the usable API names as a string set in shared
 * preferences under JSAPI_PERMISSION and answers the page with a success model; any other code
 * goes back as a failure. The IWebBrowser saved in excuteFunction is read again in onPostExecute,
 * so excuteFunction must run first.
 */
package com.selrivo.youpu.attachment.jsbridge.bridge;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用jsapi接口权限校验
 */
public class PermissionVerifyBridge extends JsBridgeModel implements MAsyncTask.OnTaskListener {

    /**
     * Page URL fixed at construction and sent as the url parameter, so the check is made against
     * this page.
     */
    private String url;
    /**
     * Set by excuteFunction and read in onPostExecute to reach the activity that owns the shared
     * preferences.
     */
    private IWebBrowser context;
    /**
     * Shared-preferences key holding the set of API names the server reported as usable.
     */
    public static final String JSAPI_PERMISSION = "jsapipermission";
    public static final String IS_WHITE_APP = "isWhiteApp";

    public PermissionVerifyBridge(String url, WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
        this.url = url;
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObject) {
        this.context = context;
        // The parameters object must be present, because optJSONObject returns null when it is
        // absent and the next line reads from it. Absent fields inside it become empty strings or
        // 0.
        JSONObject parametersJsonObject = jsonObject.optJSONObject("parameters");
        String corpId = parametersJsonObject.optString("corpId");
        String nonceStr = parametersJsonObject.optString("nonceStr");
        String jssdkSignature = parametersJsonObject.optString("jssdkSignature");
        long timeStamp = parametersJsonObject.optLong("timeStamp");
        int agentId = parametersJsonObject.optInt("agentId");
        JSONArray jsApiList = parametersJsonObject.optJSONArray("jsApiList");

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("corpId", corpId);
            params.put("nonceStr", nonceStr);
            // Numbers are sent as decimal strings, e.g. timeStamp 12345 becomes "12345".
            params.put("timeStamp", timeStamp + "");
            params.put("jssdkSignature", jssdkSignature);
            params.put("agentId", agentId + "");
            params.put("url", url);
            // jsApiList is sent as its JSON text, e.g. ["scan","share"]. If it is absent, the
            // exception is caught below and logged, and no request is sent.
            params.put("jsApiList", jsApiList.toString());

            // The request runs asynchronously, and its result comes back through onPostExecute on
            // this object.
            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.APP, ESNConstants.RequestInterface.JS_AUTHORITY_CHECK,
                    params, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 返回webview结果数据
     */
    private void callbackData(Object data) {
        Jmodel model = new Jmodel();
        model.setError_code("0");
        model.setError_description("成功");
        callback.callback(model.toJson());
    }

    @Override
    public void release() {

    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg,
                             ESNConstants.RequestInterface responseCode) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg,
                              ESNConstants.RequestInterface responseCode, String httpContext) {
        // If the hosting activity is gone there is nowhere to store the result, so the reply is
        // dropped without calling back.
        Activity activitySelf = context.getActivity();
        if (activitySelf == null) {
            return;
        }

        try {
            JSONObject resJson = new JSONObject(httpContext);
            // A missing error_code counts as 1 and takes the failure branch.
            int errorCode = resJson.optInt("error_code", 1);
            if (0 == errorCode) {
                JSONObject data = resJson.optJSONObject("data");
                // Only replies for JS_AUTHORITY_CHECK are handled; a success for any other
                // interface sends nothing back.
                if (responseCode == ESNConstants.RequestInterface.JS_AUTHORITY_CHECK) {
                    JSONArray usableJsonArray = data.optJSONArray("usable");
                    JSONArray unUsableJsonArray = data.optJSONArray("unusable");
                    // The set drops duplicates, e.g. usable ["scan","scan","share"] gives {scan,
                    // share}.
                    Set<String> set = new HashSet<>();
                    for (int i = 0; i < usableJsonArray.length(); i++) {
                        set.add(usableJsonArray.optString(i));
                    }
                    //先保存jsapipermission的value值为空的set集合，再替换为可用api列表
                    SharedPreferencesUtil.saveSet(activitySelf, JSAPI_PERMISSION, new HashSet());
                    // When no API is usable, the stored value stays the empty set written just
                    // before, so permissions from an earlier check never survive a new one.
                    if (!set.isEmpty()) {
                        SharedPreferencesUtil.saveSet(activitySelf, JSAPI_PERMISSION, set);
                    }
                    // The success reply carries only code 0 and a fixed description; the usable
                    // list is not sent to the page.
                    callbackData(null);
                }
            } else {
                // The server code is passed through as a string, e.g. error_code 403 reaches the
                // page as "403" with a failure message.
                callback(String.valueOf(errorCode), "失败", null);
            }
        } catch (Exception e) {
            // Malformed JSON or a missing data or usable array is only logged, and the page
            // receives no reply.
            e.printStackTrace();
        }
    }
}
