/*
 * Base class for JavaScript bridge handlers. Each one holds the response callback supplied by the
 * web view client and reports results through callback, which wraps an error code, a description
 * and data in a Jmodel and sends its JSON form. Subclasses implement excuteFunction,
 * activityResult and release, while onPause and onBackPressed do nothing by default.
 */
package com.selrivo.youpu.attachment.jsbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import org.json.JSONObject;

public abstract class JsBridgeModel {

    protected WVJBWebViewClient.WVJBResponseCallback callback;

    /**
     * Passes when no check is needed or when slug is non-empty. With isNeedJudge false, as by
     * default, it always returns true whatever the slug is. The other arguments are not used here.
     */
    public boolean judge(String functionStr, IWebBrowser context, String slug, JSONObject data) {
        return !isNeedJudge() || !TextUtils.isEmpty(slug);
    }

    /**
     * 是否需要校验
     *
     * @return 默认不需要校验，如果需要,则在子类重写
     */
    protected boolean isNeedJudge() {
        return false;
    }

    public abstract void excuteFunction(IWebBrowser context, JSONObject data);

    public abstract void activityResult(int requestCode, int resultCode, Intent data);

    public JsBridgeModel(WVJBWebViewClient.WVJBResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when no response callback was given, so a bridge built with null never answers.
     * For example, callback("0", null, "") sends a Jmodel with error_code "0", a null description
     * and empty data.
     */
    public void callback(String error_code, String error_description, Object data) {
        if (callback == null) {
            return;
        }
        Jmodel call_backParam = new Jmodel();
        call_backParam.setError_code(error_code);
        call_backParam.setError_description(error_description);
        call_backParam.setData(data);
        callback.callback(call_backParam.toJson());
    }

    /**
     * Codes are strings, not numbers, and they go into the error_code field unchanged.
     */
    public static class ErrorCode {
        // 成功
        public static final String SUCCESS = "0";
        public static final String FAILED = "1";
        public static final String CANCEL = "2";
        // 服务器连接超时
        public static final String TIMEOUT = "-2";
        // 未知错误
        public static final String UNKNOWN = "-1";
        // 接口不存在
        public static final String NO_SUCH_METHOD = "-1000";
        /**
         * 参数错误
         */
        public static final String PARAM_INVALID = "400";
        // 用户未授权
        public static final String USER_NO_PERMISSION = "401";
        // APP未授权
        public static final String APP_NO_PERMISSION = "405";
        // 超过大小
        public static final String SIZE_EXCEED_LIMIT = "406";

        /**
         * http请求错误
         */
        public static final String HTTP_REQUEST_ERROR = "500";
        public static final String HTTP_SERVER_ERROR = "501";
        // 网络无效
        public static final String NET_INVALID = "1001";
        // 解析错误
        public static final String PARSE_ERROR = "1002";
        // 用户取消了请求
        public static final String USER_CANCEL = "1003";
    }

    public void onPause() {
    }


    /**
     * By default the back press is reported as not handled.
     */
    public boolean onBackPressed() {
        return false;
    }

    public abstract void release();
}
