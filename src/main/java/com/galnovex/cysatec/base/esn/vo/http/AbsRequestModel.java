/*
 * Base request description for the HTTP layer. It holds the URL, the UI message, a policy for
 * choosing between cache and network, the POST flag and method, the dispatch engine, an upload
 * progress listener and the settings that subclasses read while building the query string.
 * Subclasses supply getPairsStr and getmIsMuti. The static helpers build invoke and rest URLs and
 * add the shared parameters (version code, token, group id, app type) to a pair map before it is
 * handed to a subclass.
 */
package com.galnovex.cysatec.base.esn.vo.http;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.task.ProgressOutHttpEntity;

import java.util.Map;

public abstract class AbsRequestModel {
    /**
     * The four policy codes are plain ints; a setter accepts any value, and nothing here checks
     * the range 1 to 4.
     */
    public static final int POLICY_TYPE_ONLY_CACHE = 1;// 只获取缓存
    public static final int POLICY_TYPE_ONLY_NET = 2;// 只获取网络
    public static final int POLICY_TYPE_NET_FAILED_CACHE = 3;// 网络失败时获取缓存
    public static final int POLICY_TYPE_FIRST_CACHE_LAST_NET = 4;// 先缓存后网路请求
    protected ESNConstants.RequestInterface method;  ///业务接口调用枚举类
    public MAsyncTask.TaskMessage msg;  ///用于更新UI的handler message
    protected String mUrl;//url拼接
    protected Object requestTask; ///停止请求时,需要停止请求线程
    protected String mRequsetId;
    protected boolean mIsPost;//是否是post重求
    private RequestMethod requestMethod;//请求方法,当然也可以从mIsPost判断,但是不明显而已
    /**
     * Defaults to network-only, so caching applies only after setmPolicyType is called.
     */
    protected int mPolicyType = POLICY_TYPE_ONLY_NET;//请求数据的方式,比如先读取缓存数据，然后再请求网络
    /**
     * Requests go through the MAsyncTask engine unless setRequestDeal picks DEAL_OKHTTP.
     */
    protected RequestDeal requestDeal = RequestDeal.DEAL_MASYNC;
    protected ProgressOutHttpEntity.ProgressListener listener;
    /**
     * Read and written under the JSON key secretKey, and passed as the key when query values are
     * DES-encrypted.
     */
    @SerializedName("secretKey")
    private String corpSign;    ///公司唯一标识
    private String compressName;   ///压缩算法
    private String encryName; ///加密算法

    public String getEncryName() {
        return encryName;
    }

    public void setEncryName(String encryName) {
        this.encryName = encryName;
    }

    public String getCompressName() {
        return compressName;
    }

    public void setCompressName(String compressName) {
        this.compressName = compressName;
    }


    /**
     * Trims surrounding whitespace on every read but keeps the stored value unchanged; null stays
     * null, so a padded key such as " ab " is used as "ab".
     */
    public String getCorpSign() {
        return corpSign == null ? null : corpSign.trim();
    }

    public void setCorpSign(String corpSign) {
        this.corpSign = corpSign;
    }

    public AbsRequestModel() {
    }

    public ESNConstants.RequestInterface getMethod() {
        return method;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getRequsetId() {
        return mRequsetId;
    }

    /**
     * Builds the query string without a leading "?"; getRequestPath inserts that character.
     */
    public abstract String getPairsStr();

    /**
     * 得到完整的url
     *
     * @return String
     */
    public String getRequestPath() {
        // Always adds "?", even when the query string is empty; with mUrl "x" and no pairs the
        // result is "x?".
        return mUrl + "?" + getPairsStr();
    }

    /**
     * True when the request has to be sent as multipart; each subclass decides what that means.
     */
    public abstract boolean getmIsMuti();

    public Object getRequestTask() {
        return requestTask;
    }

    public void setRequestTask(Object requestTask) {
        this.requestTask = requestTask;
    }

    public MAsyncTask.TaskMessage getMsg() {
        return msg;
    }

    public void setmPolicyType(int mPolicyType) {
        this.mPolicyType = mPolicyType;
    }

    public void setmIsPost(boolean ispost) {
        this.mIsPost = ispost;
    }

    public void setmUrl(String url) {
        this.mUrl = url;
    }

    public RequestDeal getRequestDeal() {
        return requestDeal;
    }

    public void setRequestDeal(RequestDeal requestDeal) {
        this.requestDeal = requestDeal;
    }

    public enum RequestDeal {
        DEAL_MASYNC, DEAL_OKHTTP
    }

    public ProgressOutHttpEntity.ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressOutHttpEntity.ProgressListener listener) {
        this.listener = listener;
    }

    public int getmPolicyType() {
        return mPolicyType;
    }

    public boolean getmIsPost() {
        return mIsPost;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * Each constant carries a fixed int code, so adding one needs a code that is not used yet.
     */
    public enum RequestMethod {
        GET(0), POST(1), DELETE(2);
        private int mIntValue;

        RequestMethod(int i) {
            mIntValue = i;
        }

        /**
         * 转换 value
         */
        static RequestMethod mapIntToValue(final int stateInt) {
            // Scans the values in declaration order and returns the first whose code equals
            // stateInt, for example 2 gives DELETE.
            for (RequestMethod value : RequestMethod.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            // An unknown code falls back to GET instead of failing, so 7 or -1 quietly turns into
            // a GET.
            return GET;
        }

        int getIntValue() {
            return mIntValue;
        }
    }



    /**
     * Joins URL_INVOKE, an optional category value with a slash after it, and the interface value;
     * ri must not be null because its value is always appended.
     */
    public static String createUrl(ESNConstants.InvokeRequestCategory invokeRequestCategory, ESNConstants.RequestInterface ri) {
        StringBuilder builder = new StringBuilder();
        builder.append(ESNConstants.URL_INVOKE);
        // A null category skips the whole segment, so the interface value follows URL_INVOKE
        // directly.
        if (invokeRequestCategory != null) {
            builder.append(invokeRequestCategory.getValue()).append("/");
        }
        builder.append(ri.getValue());
        return builder.toString();
    }

    /**
     * Adds no separator between type and "rest/", so the type prefix must end in whatever
     * separator the URL needs.
     */
    public static String createUrl(String type, ESNConstants.RequestInterface ri) {
        StringBuilder sb = new StringBuilder();
        sb.append(type).append("rest/")
                .append(ri.getValue());
        return sb.toString();
    }


    /**
     * 增加基本的参数列表 比如qz_id ...
     */
    public static void addBasePairs(Map pairs) {
        // vercode is always added; any value already under these keys is overwritten.
        pairs.put("vercode", ESNConstants.VERCODE);
        // The token, group id and app type are added only when both the group id and the user id
        // differ from -1, which they are while no user is known; with qzId 12 and user id 5 all
        // four keys are present, with qzId -1 only vercode is.
        if (UserInfoManager.getInstance().getQzId() != -1 && UserInfoManager.getInstance().getMuserId() != -1) {
            pairs.put("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken()));
            pairs.put("qz_id",String.valueOf( UserInfoManager.getInstance().getQzId()));
            pairs.put("appType", ESNUrlConstants.APP_TYPE);
        }
    }
}
