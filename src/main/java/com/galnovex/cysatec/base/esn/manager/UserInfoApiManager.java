/*
 * Wraps the server calls that fetch or change data about the current user and other members. Each
 * public method builds a parameter map and hands it to HttpManager with a request policy;
 * requestUserInfo uses MAsyncTask instead. The method then parses the response string with
 * GsonUtils and posts the outcome to the caller through ESNBaseApplication's main handler. In most
 * methods the callback gets code 1 with the parsed value on success, or the HttpException's error
 * code with null on failure. The current space and user ids come from the UserInfoManager
 * singleton. The token lookups share a per-space cache in BaseDataManager, and a cached entry
 * skips the network call.
 */
package com.galnovex.cysatec.base.esn.manager;

import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.HttpRequestCallback;
import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.http.IHttpCallback;
import com.galnovex.cysatec.base.esn.interfaces.IRequestCallbackWithIsCache;
import com.galnovex.cysatec.base.esn.interfaces.ISignCallback;
import com.galnovex.cysatec.base.esn.interfaces.RequestCallback;
import com.galnovex.cysatec.base.esn.interfaces.ResultCallback;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.MemberInQzEntity;
import com.galnovex.cysatec.base.esn.vo.Team;
import com.galnovex.cysatec.base.esn.vo.User;
import com.galnovex.cysatec.base.esn.vo.UserCareerList;
import com.galnovex.cysatec.base.esn.vo.UserDetailInfo;
import com.galnovex.cysatec.base.esn.vo.UserEducationList;
import com.galnovex.cysatec.base.esn.vo.YhtUserInfo;
import com.galnovex.cysatec.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供业务方调取当前用户相关信息的接口
 */
public class UserInfoApiManager {

    /**
     * Sends a POST through MAsyncTask rather than HttpManager, carrying the current space id, the
     * current user id and idtype "id". The listener is handed straight to MAsyncTask, so this
     * method does no main-handler posting of its own.
     */
    public static void requestUserInfo(MAsyncTask.NewOnTaskListener onTaskListener) {
        Map<String, String> maps = new HashMap<>();
        maps.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
        maps.put("id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        maps.put("idtype", "id");
        MAsyncTask.doPost(new NewRequestModel(null, ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ, maps), onTaskListener);
    }

    public static void initIm(MAsyncTask.NewOnTaskListener onTaskListener) {
    }

    /**
     * Requests the basic profile of the member with memberId using the ONLY_NET policy, unlike the
     * NET_AND_SAVE_CACHE variant below. The body is parsed as a Jmodel wrapping a User and
     * delivered with code 1.
     */
    public static void getHisBaseInfo(int memberId,RequestCallback<Jmodel> requestCallback){
        Map<String, String> params = new HashMap<>();
        params.put("member_id", String.valueOf(memberId));
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_HIS_BASE_MEMBER_INFO, params, null), HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object userTag) {
                // Parsing happens in the network callback, before posting, so the Runnable
                // captures an already built model. If parsing yields null, the caller still gets
                // code 1 with a null model.
                Jmodel<User> jmodel = GsonUtils.getJmodel(result, User.class);
                if (requestCallback != null) {
                    // Posting hands the result to the main handler's thread instead of running
                    // onResult on the network callback thread; every method here follows the same
                    // pattern.
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(1, jmodel);
                        }
                    });
                }
            }
            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (requestCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure code is the HttpException's own error code and the value
                            // is always null, so callers must test the code before using the
                            // value.
                            requestCallback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same request and parsing as getHisBaseInfo, differing only in its NET_AND_SAVE_CACHE policy.
     */
    private static void getHisBaseInfoFromNet(int memberId,RequestCallback<Jmodel> requestCallback){
        Map<String, String> params = new HashMap<>();
        params.put("member_id", String.valueOf(memberId));
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_HIS_BASE_MEMBER_INFO, params, null), HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object userTag) {
                Jmodel<User> jmodel = GsonUtils.getJmodel(result, User.class);
                if (requestCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(1, jmodel);
                        }
                    });
                }
            }
            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (requestCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the member's detail record. The whole body is mapped directly onto UserDetailInfo
     * with toObject, with no Jmodel envelope, and is passed on with code 1.
     */
    public static void getHisDetailInfo(int memberId, RequestCallback<UserDetailInfo> requestCallback){
        Map<String, String> params = new HashMap<>();
        params.put("member_id", String.valueOf(memberId));
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_HIS_DETAIL_MEMBER_INFO, params, null), HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object userTag) {
                UserDetailInfo detailInfo = (UserDetailInfo)GsonUtils.toObject(result,UserDetailInfo.class);
                if (requestCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(1, detailInfo);
                        }
                    });
                }
            }
            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (requestCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Calls onStart synchronously on the caller's thread before the request is queued, so onStart
     * always comes before the posted onResult. getHisEducationList and getHisGroupList keep the
     * same order.
     */
    public static void getHisCareerList(int memberId,RequestCallback<UserCareerList> requestCallback){
        if(requestCallback!=null){
            requestCallback.onStart();
        }
        Map<String, String> params = new HashMap<>();
        params.put("member_id", String.valueOf(memberId));
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_HIS_CAREER_LIST, params, null), HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object userTag) {
                UserCareerList careerUserList = (UserCareerList)GsonUtils.toObject(result,UserCareerList.class);
                if (requestCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(1, careerUserList);
                        }
                    });
                }
            }
            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (requestCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same shape as getHisCareerList, with the education list endpoint and UserEducationList as
     * the body type.
     */
    public static void getHisEducationList(int memberId, RequestCallback<UserEducationList> requestCallback){
        if(requestCallback!=null){
            requestCallback.onStart();
        }
        Map<String, String> params = new HashMap<>();
        params.put("member_id", String.valueOf(memberId));
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_HIS_EDUCATION_LIST, params, null), HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object userTag) {
                UserEducationList educationUserList=(UserEducationList)GsonUtils.toObject(result,UserEducationList.class);
                if (requestCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(1, educationUserList);
                        }
                    });
                }
            }
            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (requestCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Pages through the member's groups. start and count are sent as strings unchanged, so start
     * 20 and count 10 become "20" and "10". Neither value is range-checked.
     */
    public static void getHisGroupList(int memberId,int start,int count,final RequestCallback<Jmodel> callback){

        if(callback!=null){
            callback.onStart();
        }
        Map<String, String> params = new HashMap<>();
        params.put("member_id", String.valueOf(memberId));
        params.put("start",String.valueOf(start));
        params.put("count",String.valueOf(count));
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_HIS_GROUP_LIST, params, null), HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object userTag) {
                // The anonymous TypeToken subclass gives GsonUtils the full List<Team> type, which
                // a plain class literal cannot carry because of generic type erasure.
                Jmodel<List<Team>> jModel = GsonUtils.getJmodel(result, new TypeToken<List<Team>>() {}.getType());
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, jModel);
                        }
                    });
                }
            }
            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shorthand for getCode with a space id of 0.
     */
    public static void getCode(final RequestCallback callback){
        getCode(0, callback);
    }

    /**
     * 获取用户在该空间下的授权码
     * @param qzId 空间id
     */
    public static void getCode(int qzId, final RequestCallback callback){
        // The same id is sent twice, as qz_id and as crossSpaceId, so through the no-argument
        // overload both are "0".
        Map<String, String> params = new HashMap<>();
        params.put("qz_id", String.valueOf(qzId));
        params.put("crossSpaceId", String.valueOf(qzId));
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_CODE, params, null), HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object userTag) {
                // The reply is parsed as a string-to-string map inside a Jmodel, again using a
                // TypeToken to keep the generic type.
                Jmodel<Map<String,String>> jModel = GsonUtils.getJmodel(result, new TypeToken<Map<String,String>>() {}.getType());
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, jModel);
                        }
                    });
                }
            }

            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * The request URL is whatever the caller passes rather than a UrlConsts entry, and the current
     * space id is added as qzId. The policy is CACHE_OR_NET, and the raw response string goes to
     * onResult with code 1 instead of a parsed model.
     */
    public static void getAppInfo(String appLogo,String power_qz_list,String uid,String code, final RequestCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        params.put("code",code);
        // power_qz_list is the only parameter this overload adds over the three-argument
        // getAppInfo below. A null uid, code or list is put into the map as is.
        params.put("power_qz_list",power_qz_list);
        params.put("qzId",String.valueOf(UserInfoManager.getInstance().getQzId()));
        HttpManager.doGetAsync(new HttpParam(appLogo, params, null), HttpManager.RequestPolicy.CACHE_OR_NET, new IHttpCallback() {
            @Override
            public void onSuccess(final String result, Object userTag) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, result);
                        }
                    });
                }
            }
            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same request as the overload above, without power_qz_list.
     */
    public static void getAppInfo(String appUrl,String uid,String code,final RequestCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("code", code);
        params.put("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));
        HttpManager.doGetAsync(new HttpParam(appUrl, params, null), HttpManager.RequestPolicy.CACHE_OR_NET, new IHttpCallback() {
            @Override
            public void onSuccess(final String result, Object userTag) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, result);
                        }
                    });
                }
            }

            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both ids arrive as strings and are sent unchanged. The reply is mapped onto MemberInQzEntity
     * and reported through a ResultCallback with code 1.
     */
    public static void getMemberInQz(String memberId,String qzId,final ResultCallback<MemberInQzEntity> callback){
        Map<String, String> params = new HashMap<>();
        params.put("qz_id", qzId);
        params.put("member_id",memberId);
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_MEMBER_IN_QZ, params, null), HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object userTag) {
                MemberInQzEntity entity = (MemberInQzEntity) GsonUtils.toObject(result, MemberInQzEntity.class);

                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, entity);
                        }
                    });
                }
            }
            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the groups a user follows, with a policy chosen by the caller. It uses
     * HttpRequestCallback, which also reports when the request starts and whether the answer came
     * from cache; that flag becomes the third onResult argument.
     */
    public static void getUserFollowGroup(HttpManager.RequestPolicy policy,String userNum, final IRequestCallbackWithIsCache<Jmodel> callback){
        Map<String, String> params = new HashMap<>();
        params.put("getUserNum", userNum);
        HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_USER_FOLLOW_GROUP_NEW,params,null);
        httpParam.setEnableNotModifed(true);
        HttpManager.doGetAsync(httpParam,policy , new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                // With no callback each handler returns at once, so the response is not even
                // parsed.
                if(null==callback){return;}
                // A null HttpResult gives a null model, and the branch below then reports code 4
                // with the cache flag false.
                Jmodel<List<Team>> jModel = null == httpResult ? null : GsonUtils.getJmodel(httpResult.getResult(), null);
                if (null==httpResult) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, jModel,false);
                        }
                    });
                    return;
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 carries whatever getJmodel returned together with HttpResult's
                        // cache flag, so a cached answer and a fresh one arrive through the same
                        // call.
                        callback.onResult(1, jModel,httpResult.isFromCache());
                    }
                });
            }
            @Override
            public void onError(final HttpExceptionResult httpExceptionResult) {
                if(null==callback){return;}
                // A missing result, or a result without an exception, reports code 5. Otherwise
                // the exception's error code is used. Either way the data is null and the cache
                // flag is false.
                if (null==httpExceptionResult||httpExceptionResult.getException()==null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null,false);
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(httpExceptionResult.getException().getErrorCode(), null,false);
                        }
                    });
                }
            }
            @Override
            public void onStartRequest() {
                if(null==callback){return;}
                // onStart is posted rather than called directly, so it reaches the caller through
                // the same handler as onResult.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }
        });
    }
    /**
     * 	切换对成员的特别关注
     */
    public static void toggleSpcacialFocus(int memberId, final RequestCallback callback) {
        // Only the member id is sent, as esMid. The reply is parsed as a map of string keys to
        // arbitrary values inside a Jmodel and passed on with code 1.
        Map<String,String> params = new HashMap<>();
        params.put("esMid",String.valueOf(memberId));
        HttpManager.doGetAsync(new HttpParam(UrlConsts.TOGGLE_SPCACIAL_FOCUS, params,  null), HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object userTag) {
                Jmodel<Map<String,Object>> jModel = GsonUtils.getJmodel(result, new TypeToken<Map<String,Object>>() {}.getType());
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, jModel);
                        }
                    });
                }
            }

            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            callback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the token info for space qzId, reading BaseDataManager's per-space cache first
     * unless refresh is true. A cache hit calls onResult synchronously on the caller's thread,
     * while a network result is posted to the main handler. For example, after a successful fetch
     * for qzId 7, a second call with refresh false for 7 answers at once with code 1.
     */
    public static void getYhtUserIdAndToken(boolean refresh, final int qzId, final ResultCallback<YhtUserInfo.DataBean> callback) {
        if(!refresh){
            YhtUserInfo.DataBean yhtUserInfo = BaseDataManager.getInstance().getYhtUserInfo(qzId);
            if(yhtUserInfo!=null){
                if(callback!=null){
                    callback.onResult(1, yhtUserInfo);
                }
                return;
            }
        }
        Map<String,String> params = new HashMap<>();
        params.put("crossSpaceId", String.valueOf(qzId));
        // Only crossSpaceId is sent; unlike getCode, there is no qz_id parameter.
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_YHT_USERID_AND_TOKEN, params, null), HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object userTag) {

                final YhtUserInfo yhtUserInfo = (YhtUserInfo) GsonUtils.toObject(result, YhtUserInfo.class);
                // Success requires a parsed object with error code 0. The tenant id in
                // UserInfoManager is updated only when data is present, but getData() is stored
                // for qzId in either case.
                if (yhtUserInfo != null && yhtUserInfo.getErrorCode()==0) {
                    if(yhtUserInfo.getData()!=null){
                        UserInfoManager.getInstance().setTenantId(yhtUserInfo.getData().getTenant_id());
                    }
                    BaseDataManager.getInstance().putYhtUserInfo(qzId, yhtUserInfo.getData());
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(1, yhtUserInfo.getData());
                            }
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // A body that did not parse is reported as code 4; otherwise the
                                // server's own error code is passed on. The data is always null
                                // here.
                                callback.onResult(yhtUserInfo == null ? 4 : yhtUserInfo.getErrorCode(), null);
                            }
                        }
                    });
                }
            }
            @Override
            public void onError(final HttpException httpx, Object tag) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(httpx.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same cache-first lookup as the ResultCallback overload, but failures are split. A missing or
     * unparseable body gives code 4. A non-200 HTTP status, a transport error or three listed
     * server codes call onServerError. Other server codes go to onResult with null data.
     */
    public static void getYhtUserIdAndToken(boolean refresh, final int qzId, final ISignCallback<YhtUserInfo.DataBean> callback) {
        if(!refresh){
            YhtUserInfo.DataBean yhtUserInfo = BaseDataManager.getInstance().getYhtUserInfo(qzId);
            if(yhtUserInfo!=null){
                if(callback!=null){
                    callback.onResult(1, yhtUserInfo);
                }
                return;
            }
        }
        Map<String,String> params = new HashMap<>();
        params.put("crossSpaceId", String.valueOf(qzId));
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_YHT_USERID_AND_TOKEN, params, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if(result==null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(4, null);
                            }
                        }
                    });
                    return;
                }
                // The body is parsed before the status is checked, so a non-200 response whose
                // body does not parse ends up as code 4, not onServerError.
                final YhtUserInfo yhtUserInfo = (YhtUserInfo) GsonUtils.toObject(result.getResult(), YhtUserInfo.class);
                if(yhtUserInfo==null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(4, null);
                            }
                        }
                    });
                    return;
                }
                // Only HTTP 200 reaches the switch. For example, a 500 response whose body parses
                // calls onServerError even if the body carries error code 0.
                if (result.getStatusCode() != 200) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onServerError();
                            }
                        }
                    });
                    return;
                }
                switch (yhtUserInfo.getErrorCode()) {
                    case 0:
                        // With error code 0 but no data, nothing is cached and the result is
                        // missing (code 4).
                        if (yhtUserInfo.getData() == null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(4, null);
                                    }
                                }
                            });
                            break;
                        }
                        // Unlike the other overload, data is stored and the tenant id set only
                        // when data is present, so this path never caches a null entry.
                        UserInfoManager.getInstance().setTenantId(yhtUserInfo.getData().getTenant_id());
                        BaseDataManager.getInstance().putYhtUserInfo(qzId, yhtUserInfo.getData());
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(1, yhtUserInfo.getData());
                                }
                            }
                        });
                        break;

                    // These three server codes are treated like a failed HTTP status and call
                    // onServerError instead of onResult.
                    case 100000002:
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onServerError();
                                }
                            }
                        });
                        break;
                    case 100204000:
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onServerError();
                                }
                            }
                        });
                        break;
                    case 100204005:
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onServerError();
                                }
                            }
                        });
                        break;
                    // Any other code is passed on with null data, as the ResultCallback overload
                    // does.
                    default:
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(yhtUserInfo.getErrorCode(), null);
                                }
                            }
                        });
                        break;
                }
            }
            @Override
            public void onError(HttpExceptionResult result) {
                // Every transport failure ends in onServerError, whatever its exception, so no
                // error code reaches the caller.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onServerError();
                        }
                    }
                });
            }

            // Nothing is posted when the request starts, so this overload gives no start notice.
            @Override
            public void onStartRequest() {
            }
        });
    }
}
