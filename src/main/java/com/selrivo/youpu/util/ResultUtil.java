/*
 * Turns request outcomes into a yes/no success answer plus user-facing messages, and delivers
 * request lifecycle events to callbacks. The processStatus, processResp and processResult methods
 * check a transport status first, then a response bean's error code and tip level. Unless silent
 * is set, they show a toast or dialog, and they return true only when every stage passes. The
 * onResultOk, onResultEmpty, onHttpException and onStartRequest helpers report with the same
 * status numbers that processStatus handles: 1 for success, 4 for empty, and 5 or an exception's
 * own code for failures. They either post the callback to the main handler or run it on the
 * calling thread.
 */
package com.selrivo.youpu.util;

import android.app.Activity;
import android.content.Context;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.interfaces.IRequestCallback;
import com.galnovex.cysatec.base.esn.interfaces.ResultCallback;
import com.galnovex.cysatec.base.esn.util.DialogUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.vo.BaseRespBean;
import com.galnovex.cysatec.base.esn.vo.ResultData;

/**
 * Name: ResultUtil
 * Description: 处理请求结果通用类
 */
public class ResultUtil {

    /**
     * Non-silent form, so a failing status may show a toast.
     */
    public static boolean processStatus(Context context, int status) {
        return processStatus(context, status, false);
    }

    /**
     * Returns true only for status 1, and every other value returns false. Statuses 2 to 5 and
     * 101, 103 and 104 each show their own short toast unless silent. Statuses 6 and 102 fail
     * without any message. Any other number, e.g. 7 or -1, reaches the inner default and shows the
     * unknown_error toast.
     */
    public static boolean processStatus(Context context, int status, boolean silent) {
        switch (status) {
            case 1:
                return true;

            case 6:
                break;

            case 5:
                if (!silent) {
                    ToastUtil.showShortToast(context, R.string.request_failed);
                }
                break;

            case 3:
                if (!silent) {
                    ToastUtil.showShortToast(context, R.string.net_disconnect);
                }
                break;

            case 2:
                if (!silent) {
                    ToastUtil.showShortToast(context, R.string.param_invalid);
                }
                break;

            case 4:
                if (!silent) {
                    ToastUtil.showShortToast(context, R.string.result_is_empty);
                }
                break;

            // Values other than 1 to 6 are matched again here against 101 to 104.
            default:
                switch (status) {
                    case 101:
                        if (!silent) {
                            ToastUtil.showShortToast(context, R.string.http_redirect);
                        }
                        break;
                    case 102:
                        break;
                    case 103:
                        if (!silent) {
                            ToastUtil.showShortToast(context, R.string.http_request_error);
                        }
                        break;
                    case 104:
                        if (!silent) {
                            ToastUtil.showShortToast(context, R.string.http_server_error);
                        }
                        break;
                    default:
                        if (!silent) {
                            ToastUtil.showShortToast(context, R.string.unknown_error);
                        }
                        break;
                }
                break;
        }

        return false;
    }

    public static boolean processResp(Context context, BaseRespBean resp) {
        return processResp(context, resp, false);
    }

    /**
     * A null response counts as empty. Error code 0 is success, and -1 shows the bean's own
     * description and fails. Any other code is judged by its tip level, and the method then
     * returns false whatever the level was.
     */
    public static boolean processResp(Context context, BaseRespBean resp, boolean silent) {
        if (resp == null) {
            if (!silent) {
                ToastUtil.showShortToast(context, R.string.result_is_empty);
            }
            return false;
        }

        switch (resp.getErrorCode()) {
            case 0:
                return true;
            case -1:
                if (!silent) {
                    ToastUtil.showToast(context, resp.getErrorDescription());
                }
                return false;
        }

        // Tip level picks how to tell the user: 2 is a toast of the description, 1 is a dialog or
        // toast, and -1 is a generic tip_level_fail toast. Any other level fails with no message.
        switch (resp.getTipLevel()) {
            case 2:
                if (!silent) {
                    ToastUtil.showToast(context, resp.getErrorDescription());
                }
                break;
            case 1:
                if (!silent) {
                    // Dialogs need an Activity window, so a non-Activity context such as the
                    // application falls back to a toast.
                    if (context instanceof Activity) {
                        DialogUtil.showDialog(context, null, resp.getErrorDescription(), null, true);
                    } else {
                        ToastUtil.showToast(context, resp.getErrorDescription());
                    }
                }
                break;
            case -1:
                if (!silent) {
                    ToastUtil.showToast(context, context.getString(R.string.tip_level_fail));
                }
                break;
        }

        return false;
    }

    public static boolean processResult(Context context, int status, BaseRespBean resp) {
        return processResult(context, status, resp, false);
    }

    /**
     * Status must pass first, so a failed status stops here and its toast is the only one shown.
     * With status 1, the result rests on processResp, which also treats a null resp as empty.
     */
    public static boolean processResult(Context context, int status, BaseRespBean resp, boolean silent) {
        if (!processStatus(context, status, silent)) {
            return false;
        }

        return processResp(context, resp, silent);
    }

    /**
     * For payloads that are not response beans. Succeeds when the wrapper is non-null, its status
     * passes processStatus and its data is non-null. A null wrapper and null data both show
     * result_is_empty, so a status-1 result with no data still fails.
     */
    public static <T> boolean processResultData(Context context, ResultData<T> resultData, boolean silent) {
        if (resultData == null) {
            if (!silent) {
                ToastUtil.showShortToast(context, R.string.result_is_empty);
            }
            return false;
        }

        if (!processStatus(context, resultData.getStatus(), silent)) {
            return false;
        }

        if (resultData.getData() == null) {
            if (!silent) {
                ToastUtil.showShortToast(context, R.string.result_is_empty);
            }
            return false;
        }

        return true;
    }

    /**
     * Same as processResultData up to the status check, but the data is then judged by
     * processResp, which reports a null bean as empty and also checks its error code.
     */
    public static <T extends BaseRespBean> boolean processResult(Context context, ResultData<T> resultData, boolean silent) {
        if (resultData == null) {
            if (!silent) {
                ToastUtil.showShortToast(context, R.string.result_is_empty);
            }
            return false;
        }

        if (!processStatus(context, resultData.getStatus(), silent)) {
            return false;
        }

        return processResp(context, resultData.getData(), silent);
    }


    // 无需接口返回，直接为ResultCallback赋值
    public static void onResultEmpty(final ResultCallback resultCallback) {
        onResultEmpty(true, resultCallback);
    }

    /**
     * Reports status 4 with no payload. When isInMainThread is true, the call is posted to the
     * main handler and runs after this method returns. When false, it runs synchronously on the
     * caller's thread.
     */
    public static void onResultEmpty(boolean isInMainThread, final ResultCallback resultCallback) {
        if (isInMainThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                public void run() {
                    resultCallback.onResult(4, null);
                }
            });
        } else {
            resultCallback.onResult(4, null);
        }
    }

    public static void onResultOk(final BaseRespBean baseRespBean, final ResultCallback resultCallback) {
        onResultOk(baseRespBean, true, resultCallback);
    }

    public static void onResultOk(final String jsonResp, final ResultCallback resultCallback) {
        onResultOk(jsonResp, true, resultCallback);
    }

    /**
     * Delivers status 1 with the bean as payload, either posted or called directly, chosen the
     * same way as in onResultEmpty.
     */
    public static void onResultOk(final BaseRespBean baseRespBean, boolean isInMainThread, final ResultCallback resultCallback) {
        if (isInMainThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                public void run() {
                    resultCallback.onResult(1, baseRespBean);
                }
            });
        } else {
            resultCallback.onResult(1, baseRespBean);
        }
    }

    public static void onResultOk(final String jsonResp, boolean isInMainThread, final ResultCallback resultCallback) {
        if (isInMainThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                public void run() {
                    resultCallback.onResult(1, jsonResp);
                }
            });
        } else {
            resultCallback.onResult(1, jsonResp);
        }
    }

    /**
     * Wraps the JSON text in a ResultData with status 1 and the fromCache flag, so an
     * IRequestCallback can tell cached responses from fresh ones.
     */
    public static void onResultOk(final String jsonResp, final boolean fromCache, boolean isInMainThread, final IRequestCallback resultCallback) {
        if (isInMainThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                public void run() {
                    resultCallback.onResult(new ResultData<String>(1, jsonResp, fromCache));
                }
            });
        } else {
            resultCallback.onResult(new ResultData<String>(1, jsonResp, fromCache));
        }
    }

    public static void onHttpException(final HttpExceptionResult result, final ResultCallback resultCallback) {
        onHttpException(result, true, resultCallback);
    }

    /**
     * A true isInUseThread posts the report to the main handler, and false reports on the calling
     * thread.
     */
    public static void onHttpException(final HttpExceptionResult httpExceptionResult, boolean isInUseThread, final ResultCallback resultCallback) {
        if (isInUseThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                public void run() {
                    onHttpExceptionInCurrentThread(httpExceptionResult, resultCallback);
                }
            });
        } else {
            onHttpExceptionInCurrentThread(httpExceptionResult, resultCallback);
        }
    }

    /**
     * Uses the wrapped exception's own error code as the status value, e.g. 103, which
     * processStatus maps to the http_request_error toast. With no result or no exception, it falls
     * back to status 5.
     */
    private static void onHttpExceptionInCurrentThread(HttpExceptionResult httpExceptionResult, ResultCallback resultCallback) {
        if (httpExceptionResult != null && httpExceptionResult.getException() != null) {
            resultCallback.onResult(httpExceptionResult.getException().getErrorCode(), null);
        } else {
            resultCallback.onResult(5, null);
        }
    }

    public static void onStartRequest(final ExecCallback execCallback) {
        onStartRequest(true, execCallback);
    }

    /**
     * Fires onPreExecute, posted to the main handler or run inline depending on isInMainThread.
     */
    public static void onStartRequest(boolean isInMainThread, final ExecCallback execCallback) {
        if (isInMainThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                public void run() {
                    execCallback.onPreExecute();
                }
            });
        } else {
            execCallback.onPreExecute();
        }
    }

    // 无需接口返回，直接为RequestCallback赋值
    public static void onResultEmpty(final IRequestCallback requestCallback) {
        onResultEmpty(true, requestCallback);
    }

    /**
     * IRequestCallback form of onResultEmpty: status 4 and null data travel in one ResultData
     * marked as not from cache.
     */
    public static void onResultEmpty(boolean isInMainThread, final IRequestCallback requestCallback) {
        if (isInMainThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                public void run() {
                    requestCallback.onResult(new ResultData<Object>(4, null, false));
                }
            });
        } else {
            requestCallback.onResult(new ResultData<Object>(4, null, false));
        }
    }

    /**
     * Unlike the other onResultOk overloads, this one has no thread flag and always posts to the
     * main handler, so the callback never runs before this method returns.
     */
    public static void onResultOk(final BaseRespBean basebean, final boolean fromCache, final IRequestCallback requestCallback) {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            public void run() {
                requestCallback.onResult(new ResultData<BaseRespBean>(1, basebean, fromCache));
            }
        });
    }

    public static void onHttpException(final HttpExceptionResult result, final IRequestCallback requestCallback) {
        onHttpException(result, true, requestCallback);
    }

    /**
     * Picks the status the same way as onHttpExceptionInCurrentThread (the exception's code, else
     * 5) and wraps it in a ResultData marked as not from cache. The two branches differ only in
     * whether the report is posted to the main handler.
     */
    public static void onHttpException(final HttpExceptionResult httpExceptionResult, boolean isInUseThread, final IRequestCallback requestCallback) {
        if (isInUseThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                public void run() {
                    if (httpExceptionResult != null && httpExceptionResult.getException() != null) {
                        requestCallback.onResult(new ResultData<Object>(httpExceptionResult.getException().getErrorCode(), null, false));
                    } else {
                        requestCallback.onResult(new ResultData<Object>(5, null, false));
                    }
                }
            });
        } else {
            if (httpExceptionResult != null && httpExceptionResult.getException() != null) {
                requestCallback.onResult(new ResultData<Object>(httpExceptionResult.getException().getErrorCode(), null, false));
            } else {
                requestCallback.onResult(new ResultData<Object>(5, null, false));
            }
        }
    }

    public static void onStartRequest(final IRequestCallback requestCallback) {
        onStartRequest(true, requestCallback);
    }

    /**
     * Calls onStart, posted to the main handler when isInMainThread is true and otherwise run
     * immediately.
     */
    public static void onStartRequest(boolean isInMainThread, final IRequestCallback requestCallback) {
        if (isInMainThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                public void run() {
                    requestCallback.onStart();
                }
            });
        } else {
            requestCallback.onStart();
        }
    }
}
