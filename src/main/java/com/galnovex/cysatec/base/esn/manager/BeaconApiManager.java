/*
 * Sends beacon-related requests: fetch booth info, send a message to a booth, and send a message
 * to a public account. Each posts asynchronously through HttpManager with ONLY_NET, so nothing is
 * read from or written to the cache. Each relays the request lifecycle to ResultUtil in the same
 * way: start, empty for a null result, ok with the raw result string, or the HTTP exception. The
 * three methods are static and need no instance from getInstance.
 */
package com.galnovex.cysatec.base.esn.manager;

import com.selrivo.youpu.util.ResultUtil;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.HttpRequestCallback;
import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.util.LanguageUtil;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Ibeacon 相关接口
 */

public class BeaconApiManager {

    private static volatile BeaconApiManager biManager;
    private static final String TAG = BeaconApiManager.class.getSimpleName();

    private BeaconApiManager() {

    }

    public static BeaconApiManager getInstance() {
        if (biManager == null) {
            synchronized (BeaconApiManager.class) {
                if (biManager == null) {
                    biManager = new BeaconApiManager();
                }
            }
        }
        return biManager;
    }

    /**
     * 根据展位号获取展位信息
     *
     * @param secorRows     展位参数
     * @param callback
     */
    public static void getBoothInfo(String secorRows, final ExecCallback<String> callback) {
        // Language and access token go into the query string and are read when the call is made.
        // %1$s and %2$s are positional, so the language fills the first slot and the token the
        // second.
        String url = String.format(UrlConsts.GET_BOOTH_INFO + "?language=%1$s&access_token=%2$s", LanguageUtil.getLanguageString(), UserInfoManager.getInstance().getAccessToken());
        // secorRows is sent unchanged as the JSON request body.
        HttpManager.doPostAsync(new HttpParam(url, null, HttpParam.PostParamType.JSON, secorRows, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResultUtil.onStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                // A null result is reported as empty, not as ok with null.
                if (result == null) {
                    ResultUtil.onResultEmpty(callback);
                    return;
                }
                ResultUtil.onResultOk(result.getResult(), callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultUtil.onHttpException(result, callback);
            }
        });

    }

    /**
     * 向展位发送消息
     *
     * @param boothId   展位编号
     * @param callback
     */
    public static void sendBoothMsg(String boothId, final ExecCallback<String> callback) {
        // SEND_BOOTH_MSG is used as a format pattern, and boothId is placed into the URL itself.
        // The request has no body or parameters.
        String url = String.format(UrlConsts.SEND_BOOTH_MSG, boothId);
        HttpManager.doPostAsync(new HttpParam(url, null, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResultUtil.onStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResultUtil.onResultEmpty(callback);
                    return;
                }
                ResultUtil.onResultOk(result.getResult(), callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultUtil.onHttpException(result, callback);
            }
        });

    }

    /**
     * 向公众号发消息
     *
     * @param pubAccountId
     * @param callback
     */
    public static void sendMsgToPub(String pubAccountId, final ExecCallback<String> callback) {
        // pubAccountId is sent as a key-value request parameter under the name "pubAccountId".
        Map<String, String> params = new HashMap<>();
        params.put("pubAccountId", pubAccountId);
        String url = UrlConsts.SEND_MSG_PUB;
        HttpManager.doPostAsync(new HttpParam(url, params, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResultUtil.onStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResultUtil.onResultEmpty(callback);
                    return;
                }
                // The raw response string is handed over without checking any error code in it.
                ResultUtil.onResultOk(result.getResult(), callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultUtil.onHttpException(result, callback);
            }
        });
    }
}
