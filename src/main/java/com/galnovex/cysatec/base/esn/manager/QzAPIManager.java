/*
 * Sends the space (quanzi) requests of the app and hands results back through callbacks, posted to
 * the main handler except in getQzInfoWithSwitch. getQzList reports the cached list first and then
 * always refreshes it from the network, passing the cached copy's hash when there is one; both
 * phases feed UserInfoManager and QzCacheManager. switchQz saves the new space, resets the
 * per-space singletons, notifies other modules and EventBus subscribers, and may then fetch an
 * advertising banner. The other methods are single requests that map server answers to result
 * codes, where 1 means the request came back.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.data.AdvertiseBanner;
import com.galnovex.cysatec.base.esn.data.QuanziData;
import com.galnovex.cysatec.base.esn.db.AppDb;
import com.galnovex.cysatec.base.esn.db.AppPluginDb;
import com.galnovex.cysatec.base.esn.db.DbInfo;
import com.galnovex.cysatec.base.esn.db.ESNContactsInfo;
import com.galnovex.cysatec.base.esn.db.FeedInfo;
import com.galnovex.cysatec.base.esn.draft.DraftDbHelper;
import com.galnovex.cysatec.base.esn.events.UpdateAdvertiseEvent;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.HttpRequestCallback;
import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.http.IHttpCallback;
import com.galnovex.cysatec.base.esn.inject.QZInjectManager;
import com.galnovex.cysatec.base.esn.interfaces.IRequestCallback;
import com.galnovex.cysatec.base.esn.interfaces.RequestCallback;
import com.galnovex.cysatec.base.esn.interfaces.ResultCallback;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.JsonUtil;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.vo.BaseListResBean;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.Quanzi;
import com.galnovex.cysatec.base.esn.vo.ResultData;
import com.galnovex.cysatec.base.esn.vo.SwitchQz;
import com.galnovex.cysatec.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Description
 *          圈子相关的请求
 */
public class QzAPIManager {

    /**
     * Lazily created single instance; volatile so the double-checked locking in getInstance hands
     * other threads a fully built object.
     */
    private static volatile QzAPIManager qzManager;

    public static QzAPIManager getInstance() {
        if (qzManager == null) {
            synchronized (QzAPIManager.class) {
                if (qzManager == null) {
                    qzManager = new QzAPIManager();
                }
            }
        }

        return qzManager;
    }

    /**
     * Parameter that carries the cached list's hash on refresh; it is left out of the cache key
     * together with QZ_ID.
     */
    private static final String HASH = "hash";

    private static final String QZ_ID = "qz_id";

    private QzAPIManager() {
    }


    /**
     * Two-phase load: the callback may get onResult twice, first with the cached Jmodel and later
     * with the network one. If the cache read fails, it gets onStart and then only the network
     * result.
     */
    public void getQzList(final RequestCallback<Jmodel> callback) {
        final HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_QZ_LIST, null, null);
        setParamsExcludeFromCacheKey(httpParam);
        // ONLY_CACHE answers from the local cache alone. Its success or failure only decides what
        // the callback sees before the network request that follows in both branches.
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_CACHE, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object arg) {
                String jsonHash = "";
                // An empty body or the literal text null counts as nothing cached, so no result is
                // posted and the hash stays empty.
                if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                    final Jmodel<List<Quanzi>> jmodel = GsonUtils.getJmodel(result, new TypeToken<List<Quanzi>>() {
                    }.getType());
                    // Only an error_code of "0" updates the user's space name and the list cache.
                    // The callback still gets code 1 with whatever was parsed, even a failed or
                    // null Jmodel, so callers must inspect it.
                    if (jmodel != null && "0".equals(jmodel.getError_code())) {
                        List<Quanzi> qzList = jmodel.getData();
                        UserInfoManager.getInstance().updateCurrentQzName(qzList);
                        QzCacheManager.getInstance().cacheQzList(qzList);
                    }
                    if (callback != null) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(1, jmodel);
                            }
                        });
                    }
                    if (jmodel != null) {
                        jsonHash = jmodel.getHash();
                    }
                }
                // With a hash, the network request carries only that parameter, for example {hash:
                // ab12}. The exclusion set is applied again after the params change, so hash still
                // stays out of the cache key.
                if (!TextUtils.isEmpty(jsonHash)) {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put(HASH, jsonHash);
                    httpParam.setParams(paramsMap);
                    setParamsExcludeFromCacheKey(httpParam);
                }
                // Runs after every cache answer, so a cached list is always followed by a network
                // request.
                getQzListFromNet(httpParam, callback);
            }

            @Override
            public void onError(HttpException e, Object arg) {
                // A cache miss is reported as onStart, before the network result arrives.
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart();
                        }
                    });
                }
                getQzListFromNet(httpParam, callback);
            }
        });
    }

    /**
     * Names hash and qz_id as left out of the cache key, so different values of these parameters
     * do not give the same list separate cache entries.
     */
    private void setParamsExcludeFromCacheKey(HttpParam httpParam) {
        Set<String> ignoreParamNames = new HashSet<>();
        ignoreParamNames.add(HASH);
        ignoreParamNames.add(QZ_ID);
        httpParam.setParamsExcludeFromCacheKey(ignoreParamNames);
    }

    private void getQzListFromNet(final HttpParam httpParam, final RequestCallback<Jmodel> callback) {
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object arg) {
                final Jmodel<List<Quanzi>> jmodel = GsonUtils.getJmodel(result, new TypeToken<List<Quanzi>>() {
                }.getType());
                // Handled as in the cache phase: state changes only on error_code "0", yet code 1
                // is posted for any body, parsed or not.
                if (jmodel != null && "0".equals(jmodel.getError_code())) {
                    List<Quanzi> qzList = jmodel.getData();
                    UserInfoManager.getInstance().updateCurrentQzName(qzList);
                    QzCacheManager.getInstance().cacheQzList(qzList);
                }
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, jmodel);
                        }
                    });
                }
            }

            @Override
            public void onError(final HttpException e, Object arg) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A transport failure passes the exception's own error code with a
                            // null model.
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }


    /**
     * 圈子切换
     */
    public void switchQz(Quanzi quanzi, ResultCallback<SwitchQz> callback) {
        // This overload always asks for a jump to the main screen after switching.
        switchQz(quanzi, true, callback);
    }


    /**
     * Switches the user to another space on the server and, on success, rebuilds local per-space
     * state. The callback gets code 1 with the parsed SwitchQz even when its error code is
     * non-zero or it failed to parse, and gets the transport error code with null on failure.
     */
    public void switchQz(final Quanzi quanzi, final boolean isJumpToMain, final ResultCallback<SwitchQz> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("qzid", String.valueOf(quanzi.getQzId()));
        HttpParam httpParam = new HttpParam(UrlConsts.URL_SPACE_SWITCH, params, null);
        // The target space is sent in the explicit qzid parameter, with the automatic qz id turned
        // off for this request.
        httpParam.setAutoAppendQzId(false);
        HttpManager.doGetAsync(httpParam, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object arg) {
                final SwitchQz switchQz = (SwitchQz) GsonUtils.toObject(result, SwitchQz.class);
                if (switchQz != null && switchQz.getErrorCode() == 0) {
                    // The new space is saved first, so it is already in UserInfoManager before the
                    // per-space instances below are cleared and the other modules are told.
                    UserInfoManager.getInstance().switchSpaceAndSaveUserInfo(quanzi, switchQz);
                    // Clears the draft, contact, feed and database singletons kept for the old
                    // space.
                    DraftDbHelper.clearInstance();
                    ESNContactsInfo.clear();
                    DbInfo.clear();
                    FeedInfo.clear();
                    DatabaseManager.clearInstance();
                    AppDb.clearInstance();
                    AppPluginDb.clearInstance();
                    QZInjectManager.getInstance().handleMailOnQzSwitched();
                    QZInjectManager.getInstance().handleCacheOnQzSwitched(quanzi.getQzId(), String.valueOf(switchQz.getQz_user_type()));
                    // The job manager may not exist yet; it is restarted only when present.
                    if (JobManagerWrapper.getInstance().getJobManager() != null) {
                        JobManagerWrapper.getInstance().getJobManager().start();
                    }
                    QZInjectManager.getInstance().handleIMOnQzSwitched();
                    QZInjectManager.getInstance().handleContactOnQzSwitched();
                    // The flag travels on the posted Quanzi, so EventBus subscribers learn whether
                    // to go to the main screen.
                    quanzi.setJumpToMain(isJumpToMain);
                    EventBus.getDefault().post(quanzi);
                    QZInjectManager.getInstance().handleCustomizationInfo();
                    // The preference defaults to true, so a banner is requested unless false has
                    // been stored; requestAdvertiseBanner itself only ever stores true.
                    boolean isRequest = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(),
                            ESNConstants.PrefsConfig.PREFS_KEY_IS_REQUEST_ADVERTISE, true);
                    if (isRequest) {
                        requestAdvertiseBanner();
                    }
                }
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, switchQz);
                        }
                    });
                }
            }

            @Override
            public void onError(final HttpException e, Object arg) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the banner for place 1 and, on error_code "0", broadcasts the raw JSON in an
     * UpdateAdvertiseEvent. Errors and the start signal are ignored.
     */
    private void requestAdvertiseBanner() {
        HashMap<String, String> params = new HashMap<>();
        params.put("place_id", "1");
        final HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_OPERATOR_BANNER, params, null);
        httpParam.setEnableNotModifed(true);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.NET_AND_SAVE_CACHE,
                new HttpRequestCallback() {

                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        // A null result ends the request without saving or posting anything.
                        if (httpResult == null) {
                            return;
                        }
                        final Jmodel<AdvertiseBanner> jmodel = GsonUtils.getJmodel(httpResult.getResult(),
                                AdvertiseBanner.class);
                        if (jmodel != null && "0".equals(jmodel.getError_code())) {
                            SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(),
                                    ESNConstants.PrefsConfig.PREFS_KEY_IS_REQUEST_ADVERTISE, true);
                            EventBus.getDefault().post(new UpdateAdvertiseEvent(httpResult.getResult()));
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult httpExceptionResult) {
                    }

                    @Override
                    public void onStartRequest() {
                    }
                });
    }

    /**
     * 获取圈子列表
     */
    public void getQzListOld(final HttpManager.RequestPolicy policy, final IRequestCallback<BaseListResBean<QuanziData>> requestCallback) {

        // Unlike getQzList, the caller picks the RequestPolicy, and results are wrapped in
        // ResultData along with the from-cache flag.
        HttpParam httpParam = new HttpParam(com.galnovex.cysatec.base.esn.contants.UrlConsts.URL_GET_QZ_LIST_OLD, null, null);
        httpParam.setEnableNotModifed(true);
        HttpManager.doGetAsync(httpParam, policy, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (requestCallback == null) {
                    return;
                }

                // Codes used here: 4 for a null HttpResult, 5 for an error with no exception, the
                // exception's code for other errors, and 1 for any answer with a body.
                if (httpResult == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(new ResultData<BaseListResBean<QuanziData>>(
                                    4, null, false));
                        }
                    });

                    return;
                }
                // The parse is not checked, so resData may be null and still be sent with code 1.
                final BaseListResBean<QuanziData> resData = (BaseListResBean<QuanziData>) GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<BaseListResBean<QuanziData>>() {
                        }.getType());

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        requestCallback.onResult(new ResultData<BaseListResBean<QuanziData>>(
                                1, resData, httpResult.isFromCache()));
                    }
                });
            }

            @Override
            public void onError(final HttpExceptionResult httpExceptionResult) {
                if (requestCallback == null) {
                    return;
                }
                if (httpExceptionResult == null || httpExceptionResult.getException() == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onResult(new ResultData<BaseListResBean<QuanziData>>(
                                    5, null, false));
                        }
                    });

                    return;
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        requestCallback.onResult(new ResultData<BaseListResBean<QuanziData>>(
                                httpExceptionResult.getException().getErrorCode(), null, false));
                    }
                });
            }

            @Override
            public void onStartRequest() {
                // onStart is skipped without a callback and otherwise posted to the main thread
                // when the request begins.
                if (requestCallback == null) {
                    return;
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        requestCallback.onStart();
                    }
                });
            }

        });
    }

    /**
     * Requests the current space's info through MAsyncTask and copies the flags in data into the
     * login info before calling back. The callback is called directly on the listener's thread,
     * not through the main handler.
     */
    public void getQzInfoWithSwitch(IHttpCallback callback) {
        NewRequestModel requestModel = new NewRequestModel(
                null,
                ESNConstants.InvokeRequestCategory.QUANZI,
                ESNConstants.RequestInterface.INVOKE_GET_QZ_INFO_WITH_SWITCH,
                null);
        MAsyncTask.doPost(requestModel, new MAsyncTask.NewOnTaskListener() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface command) {

            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface command, Object params) {
                String result = params.toString();
                JSONObject jb = JsonUtil.getJsonObject(result);
                try {
                    if (jb != null) {
                        // Only error_code "0" counts as success. Any other code calls onError with
                        // nulls and then toasts the server's error_description, while a body that
                        // is not JSON calls onError with no toast.
                        if (jb.optString("error_code").equals("0")) {
                            // The login info is updated from "data", when present, before the
                            // caller hears of success.
                            JSONObject json = jb.optJSONObject("data");
                            if (json != null) {
                                UserInfoManager.getInstance().getLoginInfo().setQz_state(json.optString("qz_state"));
                                UserInfoManager.getInstance().getLoginInfo().setQzFlag(json.optInt("qzFlag"));
                                UserInfoManager.getInstance().getLoginInfo().setQz_instance_id(json.optInt("instanceId"));
                                // optInt gives 0 for a missing key, so qzQcShow becomes true only
                                // for an explicit 1; a value of 2, or no key, gives false.
                                UserInfoManager.getInstance().getLoginInfo().setQzQcShow(json.optInt("qzQcShow") == 1);
                                UserInfoManager.getInstance().getLoginInfo().setQz_user_type(json.optString("qz_user_type"));
                                UserInfoManager.getInstance().getLoginInfo().setIsOnIntegrated(json.optInt("isOnIntegrated"));
                                UserInfoManager.getInstance().getLoginInfo().setIsJoinIntegratedQz(json.optInt("isJoinIntegratedQz"));
                                UserInfoManager.getInstance().getLoginInfo().setIsOnCloudAccount(json.optInt("isOnCloudAccount"));
                                UserInfoManager.getInstance().getLoginInfo().setIsOnFeedType(json.optInt("isOnFeedType"));
                                UserInfoManager.getInstance().getLoginInfo().setDiworkType(json.optInt("diworkType"));
                                // updateLoginInfo runs after all the setters and before onSuccess,
                                // so the caller sees the updated login info.
                                UserInfoManager.getInstance().updateLoginInfo();
                            }
                            callback.onSuccess(result, null);
                        } else {
                            callback.onError(null, null);
                            ToastUtil.showShortToast(ESNBaseApplication.getContext(), jb.optString("error_description"));
                        }
                    } else {
                        callback.onError(null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取两个用户之间的共同圈子列表
     */
    public void getSameQzIds(int memberId1, int memberId2, final ResultCallback<List<QuanziData>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id1", String.valueOf(memberId1));
        params.put("member_id2", String.valueOf(memberId2));
        // qz_id is sent as 0 here, not as the current space.
        params.put("qz_id", "0");
        HttpParam httpParam = new HttpParam(UrlConsts.GET_SAME_QZ_INFOS, params, null);
        // Sent as POST, unlike the list requests above.
        HttpManager.doPostAsync(httpParam, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object arg) {
                final Jmodel<List<QuanziData>> jmodel = GsonUtils.getJmodel(result, new TypeToken<List<QuanziData>>() {
                }.getType());
                // A non-zero error_code or unparseable body is answered with code 4 and no list.
                if (jmodel != null && "0".equals(jmodel.getError_code())) {
                    final List<QuanziData> quanziDatas = jmodel.getData();
                    if (callback != null) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(1, quanziDatas);
                            }
                        });
                    }
                } else if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }
            }

            @Override
            public void onError(HttpException e, Object arg) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A transport failure reports the exception's error code with a null
                            // list.
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });

    }
}
