/*
 * Builds and runs HTTP calls to a category/action invoke API as a deprecated AsyncTask, and also
 * offers static helpers that only return ready-made GET URL strings. Static factory methods
 * assemble the endpoint path and add the common parameters: session token, qz id, vercode,
 * language, device line and agent id. They then write the static policy value and create a task,
 * which copies that value when built, and start it on a shared cached thread pool. On the worker
 * thread the task wraps its data in a request model and hands it to HttpDispatchManager. Back on
 * the main thread it checks the JSON error_code, which can force a logout, and passes the result
 * to the legacy string listener or to the generic listener, optionally parsing it on another pool
 * first.
 */
package com.galnovex.cysatec.base.esn.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.events.AppUpdateEvent;
import com.galnovex.cysatec.base.esn.http.HttpDispatchManager;
import com.galnovex.cysatec.base.esn.http.IDataParser;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.LanguageUtil;
import com.galnovex.cysatec.base.esn.util.SystemUtil;
import com.galnovex.cysatec.base.esn.view.RoundProgressBar;
import com.galnovex.cysatec.base.esn.vo.http.AbsRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.NewRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.OldRequestModel;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 具体任务
 */
@Deprecated
public class MAsyncTask extends AsyncTask<NameValuePair, Integer, String> implements
        ProgressOutHttpEntity.ProgressListener {

    /**
     * Log tag used when a response's error code triggers a logout in onPostExecute.
     */
    private static final String TAG = "MAsyncTask";
    /**
     * Extension appended after the dot in every "category/action.json" path these builders
     * produce.
     */
    public static final String FROMAT_JSON = "json";
    public static final int LIST_SIZE_MIN = 10;
    public static final int LIST_SIZE_TWENTY = 20;
    public static final int LIST_SIZE_THIRTY = 30;
    public static final int LIST_SIZE_FORTY = 40;
    public static final int LIST_SIZE_MIDDLE = 50;
    public static final int LIST_SIZE_EIGHTY = 80;
    public static final int LIST_SIZE_MAX = 100;
    // 版本号
    private static String vercode = ESNConstants.VERCODE;

    /**
     * Opaque tag handed back unchanged to both listeners' callbacks; the builders often pass null.
     */
    private TaskMessage msg;
    /**
     * Echoed to the listeners so one listener can tell several requests apart; null for the plain
     * doGet/doPost URL calls.
     */
    private ESNConstants.RequestInterface action;
    /**
     * Full endpoint path without a query string; only the legacy constructors set it, so it stays
     * null for model-based tasks.
     */
    private String url;
    /**
     * Created only in onPreExecute when isMulti is true and a context is present, and dismissed at
     * the start of onPostExecute.
     */
    private Dialog progressDialog;
    private NameValuePair[] mPostParams;
    /**
     * Chooses the POST or GET branch in doInBackground; for model-based tasks it is copied from
     * the model when the task is built.
     */
    private boolean isPost;
    /**
     * For POST it selects the list-based OldRequestModel instead of a key/value map; together with
     * a non-null context it also turns on the progress dialog.
     */
    private boolean isMulti;
    /**
     * Legacy callback that receives the raw response string; it can be swapped through
     * setOnTaskListener until onPostExecute runs.
     */
    private OnTaskListener mListener;
    /**
     * Query parameters for the GET branch. When built through execute(...) it is never null,
     * because that method always puts agent_id into it first.
     */
    private Map<String, String> urlParams;
    /**
     * Only the constructor taking a Context sets it; without it no loading dialog is shown.
     */
    private Context context;
    /**
     * Set by createLoadingDialog and updated in onProgressUpdate; it stays null when no dialog was
     * built, so progress is then ignored.
     */
    private RoundProgressBar mRoundProgressBar1;
    /**
     * Generic callback used by the NewRequestModel path; it receives either the raw string or the
     * parser's output.
     */
    private NewOnTaskListener mNewTaskListener;
    /**
     * Optional parser; when present, the result is parsed off the main thread before the generic
     * listener is called.
     */
    private IDataParser mDataParser;
    /**
     * Request model supplied by the model-based factories; when set, doInBackground reuses it and
     * getUrl reports its path.
     */
    private NewRequestModel mRequsetModel;
    /**
     * Static and shared by every task. Each factory method writes it before building its task, and
     * each task copies it into its own field when built.
     */
    private static int mPolicyType;
    /**
     * Field initializers run during construction, so each task keeps the static value that was
     * current when it was built, and later factory calls cannot change it. Factories must
     * therefore write mPolicyType right before they construct the task.
     */
    private final int mTaskPolicyType = mPolicyType;

    /**
     * Names pool threads "ESNAsyncTask #1", "#2" and so on; the AtomicInteger keeps the numbers
     * unique when the pool creates threads concurrently.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ESNAsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * A cached pool creates threads on demand and reuses idle ones, so tasks sent here run in
     * parallel rather than queuing one after another as AsyncTask.execute does on newer API
     * levels.
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool(sThreadFactory);

    /**
     * Also re-reads the static vercode from ESNConstants.VERCODE each time a legacy task is built.
     * URL builders called afterwards therefore use the current constant, while the model
     * constructor does not refresh it.
     */
    protected MAsyncTask(TaskMessage msg, ESNConstants.RequestInterface action, String url,
                         Map<String, String> urlParams, boolean isPost, boolean isMulti,
                         OnTaskListener listener) {
        this.msg = msg;
        this.action = action;
        this.url = url;
        this.urlParams = urlParams;
        this.isPost = isPost;
        this.isMulti = isMulti;
        this.mListener = listener;
        vercode = ESNConstants.VERCODE;
    }

    /**
     * Same as the constructor above, plus a Context that onPreExecute needs to inflate the loading
     * dialog for multi requests.
     */
    protected MAsyncTask(TaskMessage msg, ESNConstants.RequestInterface action, String url,
                         Map<String, String> urlParams, boolean isPost, boolean isMulti,
                         OnTaskListener listener, Context context) {
        this(msg, action, url, urlParams, isPost, isMulti, listener);
        this.context = context;
    }

    /**
     * Reads message, method and the post and multi flags from the model at construction, so the
     * model factories set isPost before calling execute. url, urlParams and context stay null, so
     * no dialog is shown and getUrl uses the model's path.
     */
    private MAsyncTask(NewRequestModel model, IDataParser dataParser,
                       NewOnTaskListener listener) {
        mRequsetModel = model;
        msg = model.getMsg();
        action = model.getMethod();
        mDataParser = dataParser;
        isPost = model.getmIsPost();
        isMulti = model.getmIsMuti();
        mNewTaskListener = listener;
    }

    /**
     * 通过AsyncTask获取全部api接口
     * 注意关注接口返回的errorCode
     *
     * @param msg
     * @param category
     * @param action
     * @param isPost
     * @param isMulti
     * @param listener
     * @param params
     * @return
     */
    @Deprecated
    public static MAsyncTask actionApi(TaskMessage msg, ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action,
                                       boolean isPost, boolean isMulti, OnTaskListener listener,
                                       List<NameValuePair> params) {
        // Overloads without a policyType argument pass 2 and otherwise forward their arguments
        // unchanged.
        return actionApi(msg, category, action, isPost, isMulti, listener, params, 2);
    }

    @Deprecated
    public static MAsyncTask actionApi(TaskMessage msg, ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action,
                                       boolean isPost, boolean isMulti, OnTaskListener listener,
                                       List<NameValuePair> params, int policyType) {
        // Path shape is URL_INVOKE + category + "/" + action + ".json"; for example, a category
        // value "user" with an action value "get" gives URL_INVOKE + "user/get.json".
        StringBuilder sb = new StringBuilder();
        sb.append(ESNConstants.URL_INVOKE);
        sb.append(category.getValue());
        sb.append("/");
        sb.append(action.getValue());
        sb.append(".");
        sb.append(FROMAT_JSON);
        // Session parameters are added only when both the qz id and the user id differ from -1.
        // The caller's list is mutated in place, so it must support add(); a fixed-size list from
        // Arrays.asList would throw UnsupportedOperationException.
        if (UserInfoManager.getInstance().getQzId() != -1 && UserInfoManager.getInstance().getMuserId() != -1) {
            params.add(new BasicNameValuePair("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken())));
            params.add(new BasicNameValuePair("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId())));
            params.add(new BasicNameValuePair("appType", ESNUrlConstants.APP_TYPE));
        }
        // 版本号
        params.add(new BasicNameValuePair("vercode", vercode));

        params.add(new BasicNameValuePair("language", LanguageUtil.getLanguageString()));

        // Device line is "pad" when SystemUtil.isPad reports a tablet and "app" otherwise; the
        // same choice appears in every builder here.
        params.add(new BasicNameValuePair("uspace_product_line", SystemUtil.isPad(ESNBaseApplication.getContext()) ? "pad" : "app"));
        params.add(new BasicNameValuePair("agent_id", "uspace"));

        // Must come before execute, because the task's constructor copies this static into its own
        // policy field.
        mPolicyType = policyType;
        // urlParams is null here, so execute creates a map holding only agent_id; the actual
        // parameters travel as the varargs that doInBackground receives.
        return execute(msg, action, sb.toString(), null, isPost, isMulti, listener, params.toArray(new NameValuePair[]{}));
    }

    @Deprecated
    public static MAsyncTask invokeApi(ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action,
                                       Map<String, String> urlParams, OnTaskListener listener) {
        return invokeApi(category, action, urlParams, listener, 2);
    }

    @Deprecated
    public static MAsyncTask invokeApi(ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action,
                                       Map<String, String> urlParams, OnTaskListener listener, int policyType) {
        // The message tag is null, so listeners get null as msg for this overload.
        return invokeApi(null, category, action, urlParams, listener, policyType);
    }

    @Deprecated
    public static MAsyncTask invokeApi(TaskMessage msg,
                                       ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action,
                                       String accessToken,
                                       Map<String, String> urlParams, OnTaskListener listener) {
        // Fills in the default invoke base URL and the ".json" format, and passes an empty pair
        // array.
        return invokeApi(msg, ESNConstants.URL_INVOKE, category, action, FROMAT_JSON,
                accessToken, urlParams, listener, 2, new NameValuePair[0]);
    }

    @Deprecated
    public static MAsyncTask invokeApi(TaskMessage msg,
                                       ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action,
                                       String accessToken,
                                       Map<String, String> urlParams, OnTaskListener listener, int policyType) {
        return invokeApi(msg, ESNConstants.URL_INVOKE, category, action, FROMAT_JSON,
                accessToken, urlParams, listener, policyType, new NameValuePair[0]);
    }

    /**
     * 请求api
     *
     * @param category
     * @param action
     * @param urlParams
     * @param listener
     * @return
     */
    @Deprecated
    public static MAsyncTask invokeApi(TaskMessage msg, ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action,
                                       Map<String, String> urlParams, OnTaskListener listener) {
        // The access token is read from UserInfoManager at call time, not when the task runs.
        return invokeApi(msg, category, action, UserInfoManager.getInstance()
                .getAccessToken(), urlParams, listener, 2);
    }

    @Deprecated
    public static MAsyncTask invokeApi(TaskMessage msg, ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action,
                                       Map<String, String> urlParams, OnTaskListener listener, int policyType) {
        return invokeApi(msg, category, action, UserInfoManager.getInstance()
                .getAccessToken(), urlParams, listener, policyType);
    }

    @Deprecated
    public static MAsyncTask invokeApi(TaskMessage msg, String url,
                                       ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action, String format,
                                       String accessToken,
                                       Map<String, String> urlParams,
                                       OnTaskListener listener, NameValuePair... params) {
        return invokeApi(msg, url, category, action, format, accessToken, urlParams, listener, 2, params);
    }

    @Deprecated
    public static MAsyncTask invokeApi(TaskMessage msg, String url,
                                       ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action, String format,
                                       String accessToken,
                                       Map<String, String> urlParams,
                                       OnTaskListener listener, int policyType, NameValuePair... params) {
        // Sent as GET with isPost and isMulti false, so the GET branch of doInBackground builds
        // its request from the values map and does not read the varargs pairs. A non-null
        // urlParams is the caller's own map and is modified in place.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(category.getValue());
        sb.append("/");
        sb.append(action.getValue());
        sb.append(".");
        sb.append(format);
        Map<String, String> values = urlParams;
        if (null == values) {
            values = new HashMap<String, String>();
        }

        // token
        values.put("access_token", accessToken);
        // When no space is selected getQzId() returns -1, and "-1" is then sent as qz_id.
        if (!values.containsKey("qz_id")) {
            values.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        }

        // 版本号
        values.put("vercode", vercode);
        if (!values.containsKey("language")) {
            values.put("language", LanguageUtil.getLanguageString());
        }
        // 代理标识
        values.put("uspace_product_line", SystemUtil.isPad(ESNBaseApplication.getContext()) ? "pad" : "app");
        // 流量统计
        values.put("agent_id", "uspace");

        // Set just before execute so the new task copies it.
        mPolicyType = policyType;

        return execute(msg, action, sb.toString(), values, false, false,
                listener, params);
    }

    /**
     * 不需要传qzId的请求
     *
     * @param msg
     * @param category
     * @param action
     * @param urlParams
     * @param listener
     * @param params
     * @return
     */
    @Deprecated
    public static MAsyncTask invokeApi(TaskMessage msg, String url,
                                       ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action, String format,
                                       Map<String, String> urlParams,
                                       OnTaskListener listener, NameValuePair... params) {
        return invokeApi(msg, url, category, action, format, urlParams, listener, 2, params);
    }

    @Deprecated
    public static MAsyncTask invokeApi(TaskMessage msg, String url,
                                       ESNConstants.InvokeRequestCategory category,
                                       ESNConstants.RequestInterface action, String format,
                                       Map<String, String> urlParams,
                                       OnTaskListener listener, int policyType, NameValuePair... params) {
        // Unlike the overload above, the path ends at the action name with no "." and extension,
        // no qz_id is added, and appType is added on every call.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(category.getValue());
        sb.append("/");
        sb.append(action.getValue());
        Map<String, String> values = urlParams;
        if (null == values) {
            values = new HashMap<String, String>();
        }

        // appType
        values.put("appType", ESNUrlConstants.APP_TYPE);
        // token
        values.put("access_token", format);
        // 版本号
        values.put("vercode", vercode);
        if (!values.containsKey("language")) {
            values.put("language", LanguageUtil.getLanguageString());
        }
        // 代理标识
        values.put("uspace_product_line", SystemUtil.isPad(ESNBaseApplication.getContext()) ? "pad" : "app");
        // 流量统计
        values.put("agent_id", "uspace");

        mPolicyType = policyType;

        return execute(msg, action, sb.toString(), values, false, false, listener, params);
    }

    @Deprecated
    public static String createInvokeUrlNoVersion(ESNConstants.InvokeRequestCategory category,
                                                  ESNConstants.RequestInterface action,
                                                  Map<String, String> urlParams) {
        // Returns null when no qz id is set, so callers must check the result before using it.
        if (UserInfoManager.getInstance().getQzId() == -1) {
            return null;
        }
        // Same query as createInvokeUrl except that vercode is left out.
        return createInvokeUrlNoVersion(ESNConstants.URL_INVOKE, category, action, FROMAT_JSON,
                UserInfoManager.getInstance().getAccessToken(),
                UserInfoManager.getInstance().getQzId(), urlParams);
    }

    /**
     * 拼一个带qzId的请求
     *
     * @param category
     * @param action
     * @param qzId
     * @param urlParams
     * @return
     */
    @Deprecated
    public static String createInvokeUrlNoVersionWithQz(ESNConstants.InvokeRequestCategory category,
                                                        ESNConstants.RequestInterface action, int qzId,
                                                        Map<String, String> urlParams) {
        // Uses the given qzId instead of the current one and does not return null when it is -1.
        return createInvokeUrlNoVersion(ESNConstants.URL_INVOKE, category, action, FROMAT_JSON,
                UserInfoManager.getInstance().getAccessToken(),
                qzId, urlParams);
    }

    @Deprecated
    public static String createInvokeUrl(ESNConstants.InvokeRequestCategory category,
                                         ESNConstants.RequestInterface action,
                                         Map<String, String> urlParams) {
        if (UserInfoManager.getInstance().getQzId() == -1) {
            return null;
        }
        // Uses "qz_id" as the key for the current space id.
        return createInvokeUrl(ESNConstants.URL_INVOKE, category, action, FROMAT_JSON,
                UserInfoManager.getInstance().getAccessToken(), "qz_id",
                UserInfoManager.getInstance().getQzId(), urlParams);
    }

    /**
     * 拼一个带qzId的请求
     *
     * @param category
     * @param action
     * @param qzId
     * @param urlParams
     * @return
     */
    public static String createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory category,
                                                 ESNConstants.RequestInterface action, int qzId,
                                                 Map<String, String> urlParams) {
        // Differs from createInvokeUrlWithCrossQzId only in the query key, "qz_id" here.
        return createInvokeUrl(ESNConstants.URL_INVOKE, category, action, FROMAT_JSON,
                UserInfoManager.getInstance().getAccessToken(), "qz_id", qzId,
                urlParams);
    }

    /**
     * 拼一个带crossSpaceId的请求
     *
     * @param category
     * @param action
     * @param qzId
     * @param urlParams
     * @return
     */
    public static String createInvokeUrlWithCrossQzId(ESNConstants.InvokeRequestCategory category,
                                                      ESNConstants.RequestInterface action, int qzId,
                                                      Map<String, String> urlParams) {
        // Same builder, but the id goes under the key "crossSpaceId".
        return createInvokeUrl(ESNConstants.URL_INVOKE, category, action, FROMAT_JSON,
                UserInfoManager.getInstance().getAccessToken(), "crossSpaceId", qzId,
                urlParams);
    }

    /**
     * 拼一个不带qzId的请求
     *
     * @param category
     * @param action
     * @param urlParams
     * @return
     */
    @Deprecated
    public static String createInvokeUrlWithoutQz(ESNConstants.InvokeRequestCategory category,
                                                  ESNConstants.RequestInterface action,
                                                  Map<String, String> urlParams) {
        // Passes an empty token and qz_id -1, so the URL still carries "access_token=&qz_id=-1".
        return createInvokeUrl(ESNConstants.URL_INVOKE, category, action, FROMAT_JSON,
                "", "qz_id", -1,
                urlParams);
    }

    /**
     * 用拼装get的方式拼装url, 不带qzId
     *
     * @param category
     * @param action
     * @param urlParams
     * @return
     */
    @Deprecated
    public static String createInvokeUrlNoQz(ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action,
                                             Map<String, String> urlParams) {
        // Builds a GET URL string without running any request. The fixed parameters are appended
        // without encoding, while keys and values from urlParams are URL-encoded as UTF-8.
        StringBuilder sb = new StringBuilder();
        sb.append(ESNConstants.URL_INVOKE);
        sb.append(category.getValue());
        sb.append("/");
        sb.append(action.getValue());
        sb.append(".");
        sb.append(FROMAT_JSON);
        // token
        sb.append("?access_token=");
        sb.append(UserInfoManager.getInstance().getAccessToken());
        // 版本号
        sb.append("&vercode=");
        sb.append(vercode);
        sb.append("&");
        sb.append("language");
        sb.append("=");
        sb.append(LanguageUtil.getLanguageString());
        // 代理标识
        sb.append("&");
        sb.append("agent_id");
        sb.append("=");
        sb.append("uspace");
        // 代理标识
        sb.append("&");
        sb.append("uspace_product_line");
        sb.append("=");
        sb.append(SystemUtil.isPad(ESNBaseApplication.getContext()) ? "pad" : "app");
        // Extra parameters follow the map's iteration order, so a HashMap gives no fixed order. A
        // null value makes URLEncoder.encode throw NullPointerException, which the catch below
        // does not handle.
        if (null != urlParams && !urlParams.isEmpty()) {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                try {
                    sb.append("&");
                    sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return sb.toString();
    }

    /**
     * 用拼装get的方式拼装url, 具体的api可视需求而定, 需要qzId及qzId的参数key
     *
     * @param url
     * @param category
     * @param action
     * @param format
     * @param accessToken
     * @param qzKey
     * @param qzId
     * @param urlParams
     * @return
     */
    @Deprecated
    public static String createInvokeUrl(String url, ESNConstants.InvokeRequestCategory category,
                                         ESNConstants.RequestInterface action, String format,
                                         String accessToken, String qzKey, int qzId,
                                         Map<String, String> urlParams) {
        // Example: base B, token "t", qzKey "qz_id", qzId 5 and params {page=1} give B +
        // "cat/act.json?access_token=t&qz_id=5&vercode=…&language=…&agent_id=…&uspace_product_line=app&page=1".
        StringBuilder sb = new StringBuilder();
        // A null or empty key falls back to "qz_id".
        String key = TextUtils.isEmpty(qzKey) ? "qz_id" : qzKey;
        sb.append(url);
        sb.append(category.getValue());
        sb.append("/");
        sb.append(action.getValue());
        sb.append(".");
        sb.append(format);
        // token
        sb.append("?access_token=");
        // The token is appended as given, without encoding; a null token becomes the text "null".
        sb.append(accessToken);
        sb.append("&");
        sb.append(key); // 参数名
        sb.append("=");
        sb.append(qzId);
        // 版本号
        sb.append("&vercode=");
        sb.append(vercode);
        sb.append("&");
        sb.append("language");
        sb.append("=");
        sb.append(LanguageUtil.getLanguageString());
        // 代理标识
        sb.append("&");
        sb.append("agent_id");
        sb.append("=");
        sb.append("uspace");
        // 代理标识
        sb.append("&");
        sb.append("uspace_product_line");
        sb.append("=");
        sb.append(SystemUtil.isPad(ESNBaseApplication.getContext()) ? "pad" : "app");
        // Caller parameters come last, so a duplicate key such as "language" appears twice in the
        // query rather than replacing the earlier one.
        if (null != urlParams && !urlParams.isEmpty()) {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                try {
                    sb.append("&");
                    sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return sb.toString();
    }

    /**
     * 用拼装get的方式拼装url, 具体的api可视需求而定, 需要qzId
     *
     * @param url
     * @param category
     * @param action
     * @param format
     * @param accessToken
     * @param qzId
     * @param urlParams
     * @return
     */
    @Deprecated
    public static String createInvokeUrlNoVersion(String url,
                                                  ESNConstants.InvokeRequestCategory category,
                                                  ESNConstants.RequestInterface action, String format,
                                                  String accessToken, int qzId,
                                                  Map<String, String> urlParams) {
        // Same layout as createInvokeUrl, but the key is fixed to "qz_id" and vercode is left out.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(category.getValue());
        sb.append("/");
        sb.append(action.getValue());
        sb.append(".");
        sb.append(format);
        // token
        sb.append("?access_token=");
        sb.append(accessToken);
        sb.append("&");
        sb.append("qz_id"); // 参数名
        sb.append("=");
        sb.append(qzId);
        sb.append("&");
        sb.append("language");
        sb.append("=");
        sb.append(LanguageUtil.getLanguageString());
        // 代理标识
        sb.append("&");
        sb.append("agent_id");
        sb.append("=");
        sb.append("uspace");
        // 代理标识
        sb.append("&");
        sb.append("uspace_product_line");
        sb.append("=");
        sb.append(SystemUtil.isPad(ESNBaseApplication.getContext()) ? "pad" : "app");
        if (null != urlParams && !urlParams.isEmpty()) {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                try {
                    sb.append("&");
                    sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return sb.toString();
    }

    /**
     * 调用接口
     *
     * @param category 分类目录
     * @param action   接口(方法)名称
     * @param listener 回调
     * @param pairs    url参数
     * @return
     */
    @Deprecated
    public static MAsyncTask mutilsInvokeApi(ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action,
                                             OnTaskListener listener, NameValuePair... pairs) {
        return mutilsInvokeApi(category, action, listener, 2, pairs);
    }

    @Deprecated
    public static MAsyncTask mutilsInvokeApi(ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action,
                                             OnTaskListener listener, int policyType, NameValuePair... pairs) {
        // Builds a multipart-style POST task directly, without execute(...). No common parameters
        // and no agent_id are added, so pairs must already hold everything the server needs.
        StringBuilder sb = new StringBuilder();
        sb.append(ESNConstants.URL_INVOKE);
        sb.append(category.getValue());
        sb.append("/");
        sb.append(action.getValue());
        sb.append(".");
        sb.append(FROMAT_JSON);

        mPolicyType = policyType;
        MAsyncTask task;
        // A listener that is also a Context, such as an Activity implementing OnTaskListener,
        // becomes the dialog context; other listeners run without a dialog.
        if (listener instanceof Context) {
            task = new MAsyncTask(null, action, sb.toString(), null, true, true,
                    listener, (Context) listener);
        } else {
            task = new MAsyncTask(null, action, sb.toString(), null, true, true, listener, null);
        }
        // executeOnExecutor exists from HONEYCOMB on; older devices fall back to the default
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executorService, pairs);
        } else {
            task.execute(pairs);
        }
        return task;
    }


    /**
     * 调用接口
     *
     * @param category 分类目录
     * @param action   接口(方法)名称
     * @param listener 回调
     * @param pairs    url参数
     * @return
     */
    @Deprecated
    public static MAsyncTask mutilsInvokeApi(ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action,
                                             OnTaskListener listener, Context context,
                                             NameValuePair... pairs) {
        return mutilsInvokeApi(category, action, listener, context, 2, pairs);
    }


    @Deprecated
    public static MAsyncTask mutilsInvokeApi(ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action,
                                             OnTaskListener listener, Context context, int policyType,
                                             NameValuePair... pairs) {
        StringBuilder sb = new StringBuilder();
        sb.append(ESNConstants.URL_INVOKE);
        sb.append(category.getValue());
        sb.append("/");
        sb.append(action.getValue());
        sb.append(".");
        sb.append(FROMAT_JSON);
        mPolicyType = policyType;
        MAsyncTask task;
        // Same as the overload above, but the dialog context is passed in explicitly; null means
        // no dialog.
        if (context != null) {
            task = new MAsyncTask(null, action, sb.toString(), null, true, true,
                    listener, context);
        } else {
            task = new MAsyncTask(null, action, sb.toString(), null, true, true, listener, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executorService, pairs);
        } else {
            task.execute(pairs);
        }
        return task;
    }

    /**
     * 调用接口
     *
     * @param category 分类目录
     * @param action   接口(方法)名称
     * @param listener 回调
     * @param pairs    url参数
     * @return
     */
    @Deprecated
    public static MAsyncTask postInvokeApi(ESNConstants.InvokeRequestCategory category,
                                           ESNConstants.RequestInterface action,
                                           OnTaskListener listener, NameValuePair... pairs) {
        return postInvokeApi(category, action, listener, 2, pairs);
    }

    @Deprecated
    public static MAsyncTask postInvokeApi(ESNConstants.InvokeRequestCategory category,
                                           ESNConstants.RequestInterface action,
                                           OnTaskListener listener, int policyType, NameValuePair... pairs) {
        // Written before the constructor runs, because the constructor copies the static policy
        // value.
        mPolicyType = policyType;
        // Uses the constructor without a context, so this POST never shows a loading dialog even
        // though isMulti is true.
        MAsyncTask task = new MAsyncTask(null, action, new StringBuilder()
                .append(ESNConstants.URL_INVOKE)
                .append(category.getValue())
                .append("/")
                .append(action.getValue())
                .append(".")
                .append(FROMAT_JSON).toString(),
                null, true, true, listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executorService, pairs);
        } else {
            task.execute(pairs);
        }
        return task;
    }

    /**
     * 调用接口
     *
     * @param category 分类目录
     * @param action   接口(方法)名称
     * @param listener 回调
     * @param pairs    url参数
     * @return
     */
    @Deprecated
    public static MAsyncTask mutilsInvokeApi(TaskMessage msg, ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action,
                                             OnTaskListener listener,
                                             int policyType,
                                             NameValuePair... pairs) {
        return mutilsInvokeApi(msg, ESNConstants.URL_INVOKE, category, action, FROMAT_JSON, listener, policyType, pairs);
    }

    @Deprecated
    public static MAsyncTask mutilsInvokeApi(TaskMessage msg, ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action,
                                             OnTaskListener listener,
                                             NameValuePair... pairs) {
        return mutilsInvokeApi(msg, ESNConstants.URL_INVOKE, category, action, FROMAT_JSON, listener, pairs);
    }

    @Deprecated
    public static MAsyncTask mutilsInvokeApi(TaskMessage msg, String url,
                                             ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action, String format,
                                             OnTaskListener listener,
                                             NameValuePair... pairs) {
        return mutilsInvokeApi(msg, url, category, action, format, listener, 2, pairs);
    }

    @Deprecated
    public static MAsyncTask mutilsInvokeApi(TaskMessage msg, String url,
                                             ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action, String format,
                                             OnTaskListener listener,
                                             int policyType, NameValuePair... pairs) {
        // Concatenated path url + category + "/" + action + "." + format. execute then puts
        // agent_id into a fresh urlParams map, but the multi POST branch sends only the pairs.
        String sb = category.getValue() +
                "/" +
                action.getValue() +
                "." +
                format;
        mPolicyType = policyType;
        return execute(msg, action, url + sb, null, true, true, listener, pairs);
    }

    @Deprecated
    public static MAsyncTask mutilsInvokeApi(TaskMessage msg, String url,
                                             ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action,
                                             OnTaskListener listener,
                                             List<NameValuePair> params) {
        return mutilsInvokeApi(msg, url, category, action, listener, 2, params);
    }

    @Deprecated
    public static MAsyncTask mutilsInvokeApi(TaskMessage msg, String url,
                                             ESNConstants.InvokeRequestCategory category,
                                             ESNConstants.RequestInterface action,
                                             OnTaskListener listener, int policyType,
                                             List<NameValuePair> params) {
        // When category or action is null, url is used unchanged as the full endpoint.
        StringBuilder sb = new StringBuilder();
        if (null != category && null != action) {
            sb.append(url);
            sb.append(category.getValue());
            sb.append("/");
            sb.append(action.getValue());
        } else {
            sb.append(url);
        }
        mPolicyType = policyType;
        // A null list is replaced with a new one; otherwise the caller's list gains the common
        // parameters.
        if (params == null) {
            params = new ArrayList<NameValuePair>();
        }
        // 版本号
        params.add(new BasicNameValuePair("vercode", vercode));
        if (UserInfoManager.getInstance().getQzId() != -1 && UserInfoManager.getInstance().getMuserId() != -1) {
            params.add(new BasicNameValuePair("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken())));
            params.add(new BasicNameValuePair("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId())));
            params.add(new BasicNameValuePair("appType", ESNUrlConstants.APP_TYPE));
        }
        params.add(new BasicNameValuePair("language", LanguageUtil.getLanguageString()));
        // 代理标识
        params.add(new BasicNameValuePair("agent_id", "uspace"));
        params.add(new BasicNameValuePair("uspace_product_line", SystemUtil.isPad(ESNBaseApplication.getContext()) ? "pad" : "app"));
        // toArray into a BasicNameValuePair[] requires every element to be a BasicNameValuePair;
        // any other NameValuePair implementation causes an ArrayStoreException.
        return execute(msg, action, sb.toString(), null, true, true, listener, params.toArray(new BasicNameValuePair[]{}));
    }

    @Deprecated
    public static MAsyncTask doGet(String url, Map<String, String> urlParams, OnTaskListener listener) {
        return doGet(url, urlParams, listener, 2);
    }

    @Deprecated
    public static MAsyncTask doGet(String url, Map<String, String> urlParams, OnTaskListener listener,
                                   int policyType) {
        // Plain GET with null msg and action, so listeners receive null for both; url must already
        // be a full endpoint.
        mPolicyType = policyType;
        return execute(null, null, url, urlParams, false, false, listener, new NameValuePair[0]);
    }

    /**
     * 发post请求
     *
     * @param url
     * @param listener
     * @param params
     * @return
     */
    @Deprecated
    public static MAsyncTask doPost(String url,
                                    OnTaskListener listener, List<NameValuePair> params) {
        return doPost(null, url, listener, params, 2);
    }

    @Deprecated
    public static MAsyncTask doPost(String url,
                                    OnTaskListener listener, List<NameValuePair> params, int policyType) {
        return doPost(null, url, listener, params, policyType);
    }

    /**
     * 发post请求
     */
    @Deprecated
    public static MAsyncTask doPost(ESNConstants.RequestInterface action, String url,
                                    OnTaskListener listener, List<NameValuePair> params) {
        return doPost(null, action, url, listener, params, 2);
    }

    @Deprecated
    public static MAsyncTask doPost(ESNConstants.RequestInterface action, String url,
                                    OnTaskListener listener, List<NameValuePair> params, int policyType) {
        return doPost(null, action, url, listener, params, policyType);
    }

    @Deprecated
    public static MAsyncTask doPost(TaskMessage msg, ESNConstants.RequestInterface action, String url,
                                    OnTaskListener listener, List<NameValuePair> params) {
        return doPost(msg, action, url, listener, params, 2);
    }

    @Deprecated
    public static MAsyncTask doPost(TaskMessage msg, ESNConstants.RequestInterface action, String url,
                                    OnTaskListener listener, List<NameValuePair> params, int policyType) {
        return doPost(msg, action, url, listener, params, policyType, true);
    }

    @Deprecated
    public static MAsyncTask doPost(TaskMessage msg, ESNConstants.RequestInterface action, String url,
                                    OnTaskListener listener, List<NameValuePair> params, int policyType, boolean isQzId) {
        // isQzId only matters inside the signed-in branch; when signed out, neither token nor
        // qz_id is added whatever its value.
        if (UserInfoManager.getInstance().getQzId() != -1 && UserInfoManager.getInstance().getMuserId() != -1) {
            params.add(new BasicNameValuePair("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken())));
            if (isQzId) {
                params.add(new BasicNameValuePair("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId())));
            }
            params.add(new BasicNameValuePair("appType", ESNUrlConstants.APP_TYPE));
        }
        // 版本号
        params.add(new BasicNameValuePair("vercode", vercode));
        params.add(new BasicNameValuePair("language", LanguageUtil.getLanguageString()));
        // 代理标识
        params.add(new BasicNameValuePair("agent_id", "uspace"));
        params.add(new BasicNameValuePair("uspace_product_line", SystemUtil.isPad(ESNBaseApplication.getContext()) ? "pad" : "app"));
        mPolicyType = policyType;
        // A single (non-multi) POST; doInBackground turns the pairs into a map in which a later
        // pair with the same name replaces an earlier one.
        return execute(msg, action, url, null, true, false, listener, params.toArray(new NameValuePair[]{}));
    }

    /**
     * 获取用户信息
     *
     * @param listener
     * @return
     */
    @Deprecated
    public static MAsyncTask requestUserInfo(OnTaskListener listener) {
        // Puts the id under "qzid". invokeApi then adds "qz_id" as well, because that exact key is
        // absent, so both keys are sent; language is kept, and agent_id and the device line are
        // overwritten with the same values.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("qzid",
                String.valueOf(UserInfoManager.getInstance().getQzId()));
        paramMap.put("id",
                String.valueOf(UserInfoManager.getInstance().getMuserId()));
        paramMap.put("idtype", "id");
        paramMap.put("language", LanguageUtil.getLanguageString());
        // 代理标识
        paramMap.put("agent_id", "uspace");
        paramMap.put("uspace_product_line", SystemUtil.isPad(ESNBaseApplication.getContext()) ? "pad" : "app");
        // param
        return invokeApi(
                ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ,
                paramMap, listener);
    }

    /**
     * 判断是否需要更新
     *
     * @param listener
     * @param paramMap
     * @return
     */
    @Deprecated
    public static MAsyncTask update(OnTaskListener listener, Map<String, String> paramMap) {
        // Path is URL_INVOKE + "version/get" with no extension, sent as a GET with policy 2;
        // execute puts agent_id into paramMap itself when it is non-null.
        StringBuilder sb = new StringBuilder();
        sb.append(ESNConstants.URL_INVOKE);
        sb.append("version/get");
        // param
        MAsyncTask task = doGet(sb.toString(), paramMap, listener);
        return task;
    }

    /**
     * 请求网络数据
     *
     * @param model
     * @param listener
     * @return
     */
    @Deprecated
    public static MAsyncTask doGet(NewRequestModel model,
                                   NewOnTaskListener listener) {
        return doGet(model, null, listener);
    }

    @Deprecated
    public static MAsyncTask doGet(NewRequestModel model,
                                   IDataParser dataParser, NewOnTaskListener listener) {
        // Forces GET on the model before execute, because the constructor reads isPost from the
        // model.
        model.setmIsPost(false);
        return execute(model, dataParser, listener);
    }


    /**
     * 发送post数据
     *
     * @param model
     * @param listener
     * @return
     */
    @Deprecated
    public static MAsyncTask doPost(NewRequestModel model,
                                    NewOnTaskListener listener) {
        return doPost(model, null, listener);
    }

    /**
     * 发送post数据
     *
     * @param model
     * @param dataParser
     * @param listener
     * @return
     */
    @Deprecated
    public static MAsyncTask doPost(NewRequestModel model,
                                    IDataParser dataParser, NewOnTaskListener listener) {
        // Forces POST on the model; isMulti still comes from the model itself.
        model.setmIsPost(true);
        return execute(model, dataParser, listener);
    }

    @Deprecated
    public static MAsyncTask mutiPost(NewRequestModel model,
                                      IDataParser dataParser, NewOnTaskListener listener) {
        // Same steps as doPost(model, parser, listener); the multi flag is not changed here.
        model.setmIsPost(true);
        return execute(model, dataParser, listener);
    }

    /**
     * 请求
     *
     * @param model
     * @param listener
     * @return
     */
    @Deprecated
    public static MAsyncTask request(NewRequestModel model,
                                     NewOnTaskListener listener) {
        return request(model, null, listener);
    }

    /**
     * 请求
     *
     * @param model
     * @param dataParser
     * @param listener
     * @return
     */
    @Deprecated
    public static MAsyncTask request(NewRequestModel model,
                                     IDataParser dataParser, NewOnTaskListener listener) {
        // Keeps whatever isPost value the model already holds.
        return execute(model, dataParser, listener);
    }

    /**
     * 具体执行
     *
     * @param model
     * @param dataParser
     * @param listener
     * @return
     */
    @Deprecated
    protected static MAsyncTask execute(NewRequestModel model,
                                        IDataParser dataParser, NewOnTaskListener listener) {
        // Built first, so the task reads the model's flags before the parameters below are merged
        // in; the model object is shared with the task, not copied.
        MAsyncTask asyncTask = new MAsyncTask(model, dataParser, listener);
        Map<String, String> paramsMap = model.getmPairs();
        if (null == paramsMap) {
            // A missing map is replaced with a TreeMap, which keeps keys sorted, whereas a map
            // supplied by the caller keeps its own ordering.
            paramsMap = new TreeMap<String, String>();
        }
        // 版本号
        paramsMap.put("vercode", vercode);
        if (UserInfoManager.getInstance().getQzId() != -1 && UserInfoManager.getInstance().getMuserId() != -1) {
            paramsMap.put("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken()));
            if (!paramsMap.containsKey("qz_id")) {
                paramsMap.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
            }
            paramsMap.put("appType", ESNUrlConstants.APP_TYPE);
        }
        paramsMap.put("language",
                LanguageUtil.getLanguageString());
        // 代理标识
        paramsMap.put("agent_id", "uspace");
        paramsMap.put("uspace_product_line",
                SystemUtil.isPad(ESNBaseApplication.getContext()) ? "pad" : "app");
        model.setmPairs(paramsMap);
        // These pairs become the doInBackground arguments; the array type again requires
        // BasicNameValuePair elements. With a model set, the non-multi POST branch reuses the
        // model and the pairs only fill an unused map.
        BasicNameValuePair[] paramsNameValuePairs = model.getNameValuePairs().toArray(new BasicNameValuePair[]{});

        // 多线程执行异步任务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(executorService,
                    paramsNameValuePairs);
        } else {
            asyncTask.execute(paramsNameValuePairs);
        }
        return asyncTask;
    }

    /**
     * 具体执行
     *
     * @param msg
     * @param action
     * @param url
     * @param isPost
     * @param isMulti
     * @param listener
     * @param pairs
     * @return
     */
    @Deprecated
    protected static MAsyncTask execute(TaskMessage msg, ESNConstants.RequestInterface action, String url,
                                        Map<String, String> urlParams, boolean isPost, boolean isMulti,
                                        OnTaskListener listener,
                                        NameValuePair... pairs) {
        // A caller-supplied map is modified in place: agent_id is always written into it before
        // the task stores it as urlParams.
        Map<String, String> values = urlParams;
        if (null == values) {
            values = new HashMap<String, String>();
        }
        // 代理标识
        values.put("agent_id", "uspace");
        MAsyncTask task = new MAsyncTask(msg, action, url, values, isPost, isMulti, listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executorService, pairs);
        } else {
            task.execute(pairs);
        }
        return task;
    }

    /**
     * Inflates the circular progress layout and keeps its bar so onProgressUpdate can drive it;
     * the -1, -1 layout parameters mean MATCH_PARENT in both directions, filling the full-screen
     * dialog.
     */
    private Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root_view = inflater.inflate(R.layout.activity_cricle_progress, null);
        mRoundProgressBar1 = (RoundProgressBar) root_view.findViewById(R.id.roundProgressBar2);
        Dialog loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        loadingDialog.setContentView(root_view, new LinearLayout.LayoutParams(-1, -1));
        return loadingDialog;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected void onPreExecute() {
        // Runs on the main thread before any network work; both listeners are notified when both
        // are set.
        super.onPreExecute();
        if (mListener != null) {
            mListener.onPreExecute(msg, action);
        }
        if (mNewTaskListener != null) {
            mNewTaskListener.onPreExecute(msg, action);
        }
        // The dialog is shown only for multi requests that have a context; single requests never
        // show it.
        if (isMulti && context != null) {
            progressDialog = createLoadingDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Back cancels the task and interrupts its thread if it is running; returning false
            // still lets the dialog handle the key itself. Touches outside do not close it.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        cancel();
                    }
                    return false;
                }
            });
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected String doInBackground(NameValuePair... pairs) {
        // Runs on a pool thread. Multi POST wraps the pairs in an OldRequestModel with the task's
        // policy; single POST reuses the model or builds a map from the pairs; GET reuses the
        // model or sends urlParams.
        AbsRequestModel request = null;
        if (isPost) {
            // post
            if (null != pairs) {
                if (isMulti) {
                    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                    paramsList.addAll(Arrays.asList(pairs));
                    request = new OldRequestModel(url, paramsList, mTaskPolicyType, true, true);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < pairs.length; i++) {
                        map.put(pairs[i].getName(), pairs[i].getValue());
                    }
                    if (null != mRequsetModel) {
                        request = mRequsetModel;
                    } else {
                        request = new NewRequestModel(url, null, mTaskPolicyType);
                        ((NewRequestModel) request).setmPairs(map);
                    }
                    request.setmIsPost(true);
                }
            }
        } else {
            if (null != mRequsetModel) {
                request = mRequsetModel;
            } else {
                request = new NewRequestModel(url, null, mTaskPolicyType);
                ((NewRequestModel) request).setmPairs(urlParams);
            }
            request.setmIsPost(false);
        }
        // Registers this task as the transfer progress listener, so transferred(...) calls arrive
        // here and update the dialog's bar.
        request.setListener(this);
        request.setRequestTask(this);
        HttpDispatchManager mrd = HttpDispatchManager.newInstance();
        // A new dispatcher is created per call; its returned string becomes the result passed to
        // onPostExecute.
        return mrd.request(request);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onPostExecute(final String result) {
        super.onPostExecute(result);
        try {
            // Dismissed before any other checks, so an empty or failing result still closes the
            // dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only a result starting with "{" is parsed; arrays, HTML or plain text skip the
            // check. A missing error_code reads as 0 and matches none of the four codes.
            if (result != null && result.length() > 0 && result.substring(0, 1).equals("{")) {
                JSONObject jsonObject = new JSONObject(result);

                int errorCode = jsonObject.optInt("error_code");
                // Any of these four codes logs the user out and posts an AppUpdateEvent with the
                // code and error_description, which is empty when the field is missing. The
                // listeners below still receive the result.
                if (errorCode == 10001 || errorCode == 10010 || errorCode == 100 || errorCode == 4011) {
                    EsnLogger.i(TAG, String.format("onPostExecute had been kick out, error_code=%s, jsonObject=%s", errorCode, jsonObject));
                    //账号被踢走
                    UserInfoManager.getInstance().logout();
                    EventBus.getDefault().post(new AppUpdateEvent(errorCode, jsonObject.optString("error_description")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty result, or a cancelled task, reaches neither listener, so callers get no
        // failure callback from this method.
        if (isCancelled() || TextUtils.isEmpty(result)) {
            return;
        }
        // The legacy listener always gets the raw string, even after a forced logout.
        if (mListener != null) {
            mListener.onPostExecute(msg, action, result);
        }
        if (mNewTaskListener != null) {
            //有解析器时在子线程里进行数据解析
            if (null == mDataParser) {
                mNewTaskListener.onPostExecute(msg, action, result);
            } else {
                // Parsing runs on the shared common pool and the result is posted back through the
                // main handler, so the listener is still called on the main thread. Cancelling the
                // task after this point does not stop that call.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Object t = mDataParser.parse(result);
                        // 然后再回到主线程
                        ESNBaseApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                mNewTaskListener.onPostExecute(msg, action, t);
                            }
                        });
                    }
                });
            }
        }

    }

    public OnTaskListener getOnTaskListener() {
        return mListener;
    }

    /**
     * Replacing the listener after execution starts still changes who is called in onPostExecute,
     * because the field is read only then.
     */
    public void setOnTaskListener(OnTaskListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] comes from transferred(); when no dialog was created the bar is null and
        // progress is ignored.
        if (mRoundProgressBar1 != null) {
            mRoundProgressBar1.setProgress(values[0]);
        }
        super.onProgressUpdate(values);
    }

    @Override
    public void transferred(long num) {
        // Called during the transfer, off the main thread; publishProgress hands the value to
        // onProgressUpdate on the main thread. Casting long to int keeps the low 32 bits, so
        // 3,000,000,000 becomes -1,294,967,296.
        publishProgress((int) num);
    }

    /**
     * task回调
     *
     */
    @Deprecated
    public interface OnTaskListener {
        /**
         * Called from onPreExecute on the main thread before the request starts.
         */
        public void onPreExecute(TaskMessage msg, ESNConstants.RequestInterface action);

        /**
         * Receives the raw response string, and only when it is non-empty and the task was not
         * cancelled.
         */
        public void onPostExecute(TaskMessage msg, ESNConstants.RequestInterface action, String result);
    }

    /**
     * 注册回调
     *
     */
    public interface NewOnTaskListener<T> {
        /**
         * T is the parser's return type, or String when no parser is given.
         */
        public void onPreExecute(TaskMessage msg, ESNConstants.RequestInterface action);

        public void onPostExecute(TaskMessage msg, ESNConstants.RequestInterface action, T result);
    }

    /**
     * Immutable tag pair that the task returns to its listeners; the object obj refers to is not
     * copied.
     */
    public static class TaskMessage {
        public final int what;
        public final Object obj;

        public TaskMessage(int what, Object obj) {
            this.what = what;
            this.obj = obj;
        }
    }

    /**
     * Passes true, so a request already running on its thread is interrupted rather than left to
     * finish.
     */
    public void cancel() {
        super.cancel(true);
    }

    /**
     * Returns a readable form of the request. For legacy tasks it is url + "?" + unencoded
     * key=value pairs joined by "&" in map order; for example, url "base/x" with {agent_id=a}
     * gives "base/x?agent_id=a", and an empty map leaves a trailing "?".
     */
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        if (mRequsetModel != null) {
            sb.append(mRequsetModel.getRequestPath());
        } else {
            sb.append(url);
            sb.append("?");
            if (urlParams != null) {
                boolean first = true;
                for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                    if (!first) {
                        sb.append("&");
                    }
                    first = false;
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                }
            }
        }
        return sb.toString();
    }

}
