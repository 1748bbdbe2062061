/*
 * Runs one request synchronously on the caller's thread and picks between the disk cache and the
 * network by policy type. Policy 1 reads only the cache, 3 fetches and falls back to the cache on
 * a non-200 code, and 4 posts the cached string to the main thread before fetching. Any other
 * value fetches and caches the body on a 200. The string being built lives in the field result,
 * which getNetModel and getCacheJmodel rewrite as JSON tagged with its source when it parses as a
 * new-style Jmodel. Because of that shared field one instance serves one request at a time, and
 * newInstance returns a fresh one each call.
 */
package com.galnovex.cysatec.base.esn.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.http.AbsRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.NewRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.ResponseModel;

import javax.net.ssl.HttpsURLConnection;

@Deprecated
public class HttpDispatchManager {

    private static final String TAG = HttpDispatchManager.class.getSimpleName();

    /**
     * Each step of request overwrites this, and it is the value request returns.
     */
    private String result;

    /**
     * Set only for NewRequestModel requests; while it is null every cache read and write below is
     * skipped.
     */
    private NewCacheModel cacheModel;

    public static HttpDispatchManager newInstance() {
        return new HttpDispatchManager();
    }

    private HttpDispatchManager() {
    }

    public Object request(NewRequestModel request, IDataParser dataParser) {
        // The raw response string is handed to the parser, and whatever it returns is passed back.
        return dataParser.parse(request(request));
    }

    public String request(AbsRequestModel request) {

        if (request instanceof NewRequestModel) {
            cacheModel =
                    new NewCacheModel(request.getUrl(), ((NewRequestModel) request).getmPairs());
        }

        /** 只从缓存中读取数据 */
        if (request.getmPolicyType() == 1) {
            // Without a cache model, result keeps its previous value, which is null on a fresh
            // instance.
            if (cacheModel != null) {
                result = CacheManager.readCache(cacheModel.getmCacheName());
                getCacheJmodel();
            }

            /**
             * 先从缓存读取数据显示到界面，再从网络获取数据刷新,
             * 如果请求成功，则用获取到的数据更新缓存
             */
        } else if (request.getmPolicyType() == 4) {
            Jmodel cacheJmodel = null;
            if (cacheModel != null) {
                result = CacheManager.readCache(cacheModel.getmCacheName());
                cacheJmodel = getCacheJmodel();
            }
            //先发缓存到 ui线程
            MainHadler handler = new MainHadler(Looper.getMainLooper());
            Message msg = Message.obtain();
            ReqAndRes rr = new ReqAndRes();
            // After getCacheJmodel this is the tagged JSON when the cache parsed as a new-style
            // Jmodel, else the raw cached string.
            rr.result = result; //缓存结果
            rr.request = request;
            msg.obj = rr;
            handler.sendMessage(msg);
            //然后获取网络
            ResponseModel responseModel = NetManager.newInstance().requestFromNet(request);
            result = responseModel.getResult();
            // Only a 200 response replaces the cache, but a failed response body is still returned
            // in result.
            if (cacheModel != null && responseModel.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                CacheManager.writeToCache(cacheModel.getmCacheName(), result);
            }
            // Attaches the cached data as cache_data on the network model so the consumer receives
            // both.
            getNetModel(cacheJmodel);

            /**
             * 只从网络读取数据,如果网络连接失败，则从缓存中读取数据
             */
        } else if (request.getmPolicyType() == 3) {
            ResponseModel responseModel = NetManager.newInstance().requestFromNet(request);
            // On any other code the network body is dropped and the cached copy is returned
            // instead.
            if (responseModel.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                result = responseModel.getResult();
                if (cacheModel != null && !TextUtils.isEmpty(result)) {
                    CacheManager.writeToCache(cacheModel.getmCacheName(), result);
                }
                getNetModel(null);
            } else if (cacheModel != null) {
                result = CacheManager.readCache(cacheModel.getmCacheName());
                getCacheJmodel();
            }

            /** 默认情况下，从网络获取数据，请求成功时写入缓存 */
        } else {
            ResponseModel responseModel = NetManager.newInstance().requestFromNet(request);
            result = responseModel.getResult();
            if (cacheModel != null && responseModel.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                CacheManager.writeToCache(cacheModel.getmCacheName(), result);
            }
            getNetModel(null);
        }

        return result;
    }

    private void getNetModel(Jmodel cacheJmodel) {
        try {
            // If parsing throws, the exception is only printed and result keeps the raw network
            // string.
            Jmodel model = GsonUtils.getJmodel(result, null);
            // Old-API payloads are left exactly as received; new ones get data_from_type 0
            // (network) and error code 200.
            if (model != null && model.isOld_api() == false) {
                model.setData_from_type(0);
                model.setData_error_code(200);
                if (cacheJmodel != null) {
                    model.setCache_data(cacheJmodel.getData());
                }
                result = model.toJson();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private Jmodel getCacheJmodel() {
        // Returns null and leaves result unchanged when the string does not parse or is an old-API
        // payload; otherwise it tags the model with data_from_type 1 (cache).
        Jmodel cacheJmodel = GsonUtils.getJmodel(result, null);
        if (cacheJmodel != null && cacheJmodel.isOld_api() == false) {
            cacheJmodel.setData_from_type(1);
            cacheJmodel.setData_error_code(200);
            result = cacheJmodel.toJson();
            return cacheJmodel;
        }
        return null;
    }

    public Boolean clearCache() {
        return null;
    }

    /**
     * Runs on the main looper and hands the cached result to the request's task through
     * onPostExecute.
     */
    private class MainHadler extends Handler {

        public MainHadler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other payload are ignored.
            if (msg.obj instanceof ReqAndRes) {
                final ReqAndRes reqAndRes = (ReqAndRes) msg.obj;
                ((MAsyncTask) reqAndRes.request.getRequestTask()).onPostExecute(reqAndRes.result);
            }
        }
    }

}
