/*
 * Collects app, device and network details, combines them with error records from MTLCrashHandler,
 * and posts them as a JSON array to a server. It also asks the same server for app update info. A
 * single instance reads its settings once from the bundled config.json and caches them. Server
 * requests run on a shared cached thread pool. When a URL is stored under "key_env_url", it is
 * first queried for a "mobileAppUrl" base, and the real request follows once that reply arrives.
 * Otherwise the base comes from the config's "envURL". init must run first, because every other
 * method reads the Application it stores.
 */
package com.galnovex.mtl.apm;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.mtl.util.MTLSDbUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description   [get error logs, and post error logs to APM Server]
 */
public class MTLAPMPlugin {
    private final String TAG = "MTLAPM_Plugin";
    /**
     * Set only by init; config, package and settings lookups all read it, so they fail with a null
     * context before init runs.
     */
    private Application mContext;
    /**
     * Holds the "config" object from config.json once it parses; while it is null, getConfigToJson
     * reads the asset again on every call.
     */
    private JSONObject mConfig;

    /**
     * The static initializer creates INSTANCE, which assigns executor through the constructor;
     * executor has no initializer of its own, so it keeps that value.
     */
    public static final MTLAPMPlugin INSTANCE = new MTLAPMPlugin();
    /**
     * Shared by every request method, including the second request that a discovery callback
     * queues; a cached pool grows a thread per concurrent task.
     */
    private static ExecutorService executor;
    private MTLAPMPlugin() {
        executor = Executors.newCachedThreadPool();
    }
    /**
     * The order matters: mContext is set before the config is read, and the crash handler is set
     * up before commitUserInfo, because building the post data calls its checkErrorLog.
     */
    public static void init(Application context) {
        INSTANCE.mContext = context;
        MTLCrashHandler.getInstance().init(context);

        // Fills the mConfig cache on the calling thread, so later getAppId and getAppName calls
        // usually return the cached object.
        INSTANCE.getConfigToJson(INSTANCE.mContext);
        // Builds the error payload immediately on the caller's thread; only the network part runs
        // in the background.
        INSTANCE.commitUserInfo(INSTANCE.mContext);

        ESNBaseApplication.init(context);
    }

    /**
     * Asks for the workbench app info of this config's appId; callback receives an APMResponse
     * whose data can be passed to checkVersion.
     */
    public void checkAppUpdate(APMRequest.RequestCallback callback) {
        String path = "/rest/v1/mobile/app/workbench/appInfo?applicationId=" + getAppId();
        exeMobileAppUrlGet(mContext, path, callback);
    }

    /**
     * Resolves the base URL, then issues GET base+path. With a stored host, this takes two chained
     * asynchronous requests; otherwise it takes one.
     */
    private void exeMobileAppUrlGet(Context context, String path, APMRequest.RequestCallback callback) {

        String storeHost = getStoreHost();

        if (!TextUtils.isEmpty(storeHost) && storeHost.startsWith("http")) {

            // Even the discovery request is queued from a pool thread, so this method never blocks
            // the caller.
            executor.execute(() -> {
                // Forwards to the caller's callback only when discovery returns data holding an
                // http-prefixed mobileAppUrl; on a failed or unusable discovery reply, callback is
                // never called.
                APMRequest.RequestCallback callbackSelf = response -> {

                    try {
                        if (response != null && response.data != null) {
                            // getString throws JSONException when the key is missing; the catch
                            // below logs it, and no request is sent.
                            String mobileUrl = response.data.getString("mobileAppUrl");
                            if (!TextUtils.isEmpty(mobileUrl) && mobileUrl.startsWith("http")) {
                                // 获取host成功，发送请求
                                executor.execute(() -> APMRequest.get(mobileUrl + path, callback));
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "ERROR: " + e.getMessage());
                        e.printStackTrace();
                    }
                };
                // The stored value is fetched as a full URL, not as a base plus path, so it must
                // point at an endpoint whose data carries mobileAppUrl.
                APMRequest.get(storeHost, callbackSelf);
            });
        } else {
            // No usable stored host: fall back to the protocol and host of the config's envURL.
            JSONObject jsonObject = getConfigToJson(context);
            String envUrl = jsonObject.optString("envURL");
            String defaultHost = parseUrl(envUrl);
            // parseUrl can return a non-http protocol taken from envURL; this check drops such
            // bases.
            if (!TextUtils.isEmpty(defaultHost) && defaultHost.startsWith("http")) {
                executor.execute(() -> APMRequest.get(defaultHost + path, callback));
            }

        }
    }

    private String getHost(Context context) {
        String storeHost = getStoreHost();

        if (!TextUtils.isEmpty(storeHost) && storeHost.startsWith("http")) {
            return getMobileAppUrl(storeHost);
        } else {
            JSONObject jsonObject = getConfigToJson(context);
            String envUrl = jsonObject.optString("envURL");
            // 设置默认地址
            return parseUrl(envUrl);
        }

    }

    private String getStoreHost() {
        return MTLSDbUtil.getStorage("key_env_url");
    }

    private String parseUrl(String envUrl) {
        String defaultHost = "http://build.example";
        try {
            URL url = new URL(envUrl);
            String protocol = url.getProtocol();
            String host = url.getHost();
            String connect = protocol + "://" + host;
            defaultHost = connect;
        } catch (MalformedURLException e) {}
        return defaultHost;
    }


    private String getMobileAppUrl(String storeHost) {
        // 获取配置 mobileAppUrl
        // 默认域名
        String mobileAppUrl = "http://build.example";
        try {
            FutureTask<String> futureTask = new FutureTask<String>(() -> {
                Response response = APMRequest.getSync(storeHost).execute();
                APMRequest.APMResponse apmResponse = APMRequest.parseResponse(response);
                JSONObject jsonObject = apmResponse.data;
                return jsonObject.getString("mobileAppUrl");
            });
            executor.execute(futureTask);

            mobileAppUrl = futureTask.get();
            Log.v(TAG, "请求前缀：" + mobileAppUrl);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mobileAppUrl;
    }

    /**
     * Synchronized so that concurrent first calls from pool threads and init parse the asset into
     * the same cache without interleaving.
     */
    private synchronized JSONObject getConfigToJson(Context context) {
        // return cached config
        if (mConfig != null) {
            return  mConfig;
        }

        String result = "";
        long nowTime = System.currentTimeMillis();
        try {
            // The config is read from the APK assets at www/config.json.
            InputStream mAssets = context.getResources().getAssets().open("www/config.json");
            byte[] buffer = new byte[mAssets.available()];
            mAssets.read(buffer);
            mAssets.close();
            // If reading failed, result stays "", and new JSONObject("") below throws
            // JSONException, which is caught.
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject localData = null;
        try {
            localData = new JSONObject(result);
            JSONObject config = localData.optJSONObject("config");
            // optJSONObject returns null when "config" is missing or not an object; mConfig then
            // stays null, and the next call retries.
            mConfig = config;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "读取配置用时：" + (System.currentTimeMillis() - nowTime));
        // Callers always get a non-null object; on failure it is a fresh empty JSONObject, so
        // optString lookups return "".
        return mConfig != null ? mConfig : new JSONObject();
    }


    private String getCommitMsgUrl() {
        return getHost(mContext) + "/rest/v1/mobile/rest/emm/add";
    }

    private String getCheckVersionAppUrl(Context app, String appId) {
        String path = "/rest/v1/mobile/app/workbench/appInfo?applicationId=" + appId;
        return getHost(app) + path;
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void commitUserInfo(Application context) {
        String path = "/rest/v1/mobile/rest/emm/add";
        // getPostData runs synchronously here as an argument, so the payload reflects the error
        // log at the moment of the call.
        exeMobileAppUrlRequest(context, path, getPostData(context), response ->{
            // APMRequest.request calls this only on HTTP 200, whether or not the body's code was
            // "0"; the error log is not cleared after network failures or other status codes.
            MTLCrashHandler.getInstance().clearMsgLog();
        });
    }

    /**
     * @description 请求配置 mobileAppUrl
     */
    private void exeMobileAppUrlRequest(Context context, String path, String requestBody,
                                        APMRequest.RequestCallback callback) {
        // Same host resolution as exeMobileAppUrlGet, but the final step is a JSON POST of
        // requestBody through APMRequest.request.
        String storeHost = getStoreHost();

        if (!TextUtils.isEmpty(storeHost) && storeHost.startsWith("http")) {

            executor.execute(() -> {
                // As in the GET path, the post is dropped silently if discovery gives no
                // http-prefixed mobileAppUrl.
                APMRequest.RequestCallback callbackSelf = response -> {

                    try {
                        if (response != null && response.data != null) {
                            String mobileUrl = response.data.getString("mobileAppUrl");
                            if (!TextUtils.isEmpty(mobileUrl) && mobileUrl.startsWith("http")) {
                                // 获取host成功，发送异常信息
                                executor.execute(() -> APMRequest.request(mobileUrl + path, requestBody, callback));
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "ERROR: " + e.getMessage());
                        e.printStackTrace();
                    }
                };
                APMRequest.get(storeHost, callbackSelf);
            });
        } else {
            JSONObject jsonObject = getConfigToJson(context);
            String envUrl = jsonObject.optString("envURL");
            String defaultHost = parseUrl(envUrl);
            if (!TextUtils.isEmpty(defaultHost) && defaultHost.startsWith("http")) {
                // Single POST straight to the envURL base, with no discovery step.
                executor.execute(() -> APMRequest.request(defaultHost + path, requestBody, callback));
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    private String getPostData(Application context) {
        // The current app and device snapshot is handed to the crash handler, which returns the
        // records to send.
        APMInfo exception = getAPMInfo(context);
        StringBuilder data = new StringBuilder();
        data.append("[");

        List<APMInfo> errorList = MTLCrashHandler.getInstance().checkErrorLog(exception);

        // Joins the records with commas and no trailing comma: two records give "[a,b]", and an
        // empty list gives "[]".
        for (int i = 0; i < errorList.size(); i++) {
            data.append(errorList.get(i).toJsonString());
            if (i < errorList.size() - 1) {
                data.append(",");
            }
        }

        data.append("]");
        return data.toString();
    }

    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    private APMInfo getAPMInfo(Application context) {
        // startTime is when this snapshot is built, not the app's launch time.
        APMInfo info = new APMInfo();
        info.setStartTime(System.currentTimeMillis());
        info.setAppId(getAppId());
        info.setAppVersion(getVersionName());/*设置APP版本名称*/
        info.setAppName(getAppName());
        // Reads the user id from the same key-value storage that holds "key_env_url".
        info.setUserId(MTLSDbUtil.getStorage("userId"));
        DeviceId deviceId = new DeviceId();
        // A new DeviceId per call; it keeps no state apart from its hex table.
        info.setDeviceId(deviceId.getDevicesId(context));
        // Only the API level is sent; for example, SDK 30 becomes "android 30".
        info.setOsVersion("android " + Build.VERSION.SDK_INT);
        info.setPhoneMode(getDeviceBrand() + " " + getSystemModel());
        // -1 means no active network, 0 Wi-Fi, 1 mobile; see getAPNType.
        int networkType = getAPNType(context);
        info.setNetType(networkType);
        return info;
    }

    private String getAppId() {
        // "" when the config or its appId is missing; checkAppUpdate then sends an empty
        // applicationId.
        return getConfigToJson(mContext).optString("appId");
    }

    private String getAppName() {
        return getConfigToJson(mContext).optString("appName");
    }

    /**
     * 获取APP版本名称
     * @return
     */
    private String getVersionName() {
        // Returns null if the package lookup throws NameNotFoundException; checkVersion then gets
        // an exception from compareVersion and returns false.
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取手机型号
     * @return
     */
    private String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机品牌
     * @return
     */
    private String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机网络类型
     * @param context
     * @return
     */
    private int getAPNType(Context context){
        // Starts at -1, which is returned for no active network and for any type other than Wi-Fi
        // or mobile.
        int netType =-1;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        if(activeNetInfo == null) {
            return netType;
        }
        int nType = activeNetInfo.getType();
        // Wi-Fi maps to 0.
        if(nType ==ConnectivityManager. TYPE_WIFI){
            netType =0;
        }
        else if(nType ==ConnectivityManager. TYPE_MOBILE){
            // Every mobile connection ends as 1, whatever the subtype or roaming state.
            int nSubType = activeNetInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if(nSubType ==TelephonyManager. NETWORK_TYPE_UMTS
                    && !mTelephony.isNetworkRoaming()){
                netType =1;
            }
            else{
                netType =1;
            }
        }
        return netType;
    }

    /**
     * True only when the server version compares strictly greater than the installed versionName;
     * equal, older, or unreadable versions give false.
     */
    public boolean checkVersion(JSONObject version) {
        // optString gives "" when "version" is absent; "" splits to one empty segment, which loses
        // to any installed version.
        String newVersion = version.optString("version");
        String currentVersion = getVersionName();

        try {
            // For example, a server "2.0.1" against an installed "2.0.0" gives a positive diff, so
            // this returns true.
            int compareVersion = compareVersion(newVersion, currentVersion);
            if (compareVersion > 0) {
                // 版本号高于本地版本
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 描述:比较两个版本号大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
     * <p>@param version1
     * <p>@param version2
     * <p>@return
     * <p>@throws Exception
     */
    int compareVersion(String version1, String version2) throws Exception {
        // Only null inputs throw; any other strings compare without parsing numbers.
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        // Segments are compared as strings: first by length, then lexicographically, so "10" beats
        // "9" with no integer parsing, and "01" counts as larger than "1".
        String[] versionArray1 = version1.split("\\.");
        String[] versionArray2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArray1.length, versionArray2.length);
        // Holds the first nonzero length or text difference; the loop's conditions assign it in
        // order, so it records why the loop stopped.
        int diff = 0;
        // 每一位单独比较
        while (idx < minLength
                && (diff = versionArray1[idx].length()- versionArray2[idx].length()) == 0
                && (diff = versionArray1[idx].compareTo(versionArray2[idx])) == 0) {
            // Reached only when both the length and the text of segment idx match.
            ++idx;
        }
        // 如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有子版本的为大；
        diff = (diff != 0) ? diff : versionArray1.length - versionArray2.length;
        // When all shared segments match, the longer version wins: "1.2.1" against "1.2" gives
        // 3-2=1.
        return diff;
    }

    private int transNum(String[] str) {
        if (str == null || str.length != 3) {
            return -1;
        }
        return Integer.valueOf(str[0]) * 100 + Integer.valueOf(str[1]) * 10 + Integer.valueOf(str[2]);
    }

    public static class APMRequest {

        private static final String TAG = "MTL_APM_Request";

        /**
         * @param requestBody postData
         * @param callback requestCallback
         */
        public static void request(String url, String requestBody, RequestCallback callback) {

            // Posts requestBody as UTF-8 JSON; the body is sent as given, with no validation.
            MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(jsonType, requestBody))
                    .build();
            Log.d(TAG, "requestBody:  " + requestBody);
            // A new OkHttpClient is built for every call; nothing is shared between requests.
            OkHttpClient client = new OkHttpClient();
            // enqueue returns at once, so both methods below run later on an OkHttp worker thread,
            // not on the executor.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure is only logged; the caller's callback is not invoked in
                    // this case.
                    ignoreLog(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only status 200 reaches the callback, and it does so even if the parsed body
                    // reports failure; other codes are only logged.
                    if (response.code() == 200) {
                        APMResponse apmResponse = parseResponse(response);
                        callback.onResponse(apmResponse);
                        ignoreLog(url + " ,msg: " + response.code() + "msg:" + apmResponse.toString());
                    } else {
                        ignoreLog(url + " ,code: " + response.code() + ", msg:" + response.message());
                    }
                }
            });
        }

        /**
         * Unlike request, this always calls the callback exactly once: with a parsed response on
         * 200, and with an error response (data null) on failure or any other code.
         */
        public static void get(String url, RequestCallback callback) {
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onResponse(APMResponse.buildError(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.code() == 200) {
                        callback.onResponse(parseResponse(response));
                    } else {
                        callback.onResponse(APMResponse.buildError(url + " ,code: " + response.code() + ", msg:"
                                + response.message()));
                    }
                    // Runs after the callback, so an exception thrown by the callback skips this
                    // log line.
                    ignoreLog(url + " ,code: " + response.code() + ", msg:" + response.message());
                }
            });
        }

        /**
         * Returns an unexecuted Call; the caller decides whether to execute it synchronously or
         * enqueue it.
         */
        public static Call getSync(String url) {
            Request request = new Request.Builder()
                    .url(url)
                    .get().build();
            OkHttpClient client = new OkHttpClient();
            return client.newCall(request);
        }

        private static void ignoreLog(String msg) {
            Log.v(TAG, msg);
        }

        /**
         * Reads and consumes the response body; it can be called only once per Response.
         */
        private static APMResponse parseResponse(Response response) {
            return APMResponse.build(response);
        }

        /**
         * Invoked on whatever thread finished the request, never guaranteed to be the main thread.
         */
        public interface RequestCallback {
            void onResponse(APMResponse response);
        }

        /**
         * A success response carries data, and an error carries msg; the other field stays null in
         * each case.
         */
        public static class APMResponse {
            private boolean success;
            private String msg;
            private JSONObject data;

            public APMResponse(boolean success, JSONObject data) {
                this.success = success;
                this.data = data;
            }

            public APMResponse(boolean success, String msg) {
                this.success = success;
                this.msg = msg;
            }

            /**
             * Success requires a JSON body whose "code" reads as "0" through optString, so a
             * string "0" or a number 0 both qualify; everything else becomes an error.
             */
            public static APMResponse build(Response response) {
                String result = null;
                try {
                    // The body can be read only once; after this, the Response cannot yield it
                    // again.
                    result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("code").equals("0")) {
                        // data can still be null on success if the body has no "data" object;
                        // callers that dereference it must allow for that.
                        return buildSuccess(jsonObject.optJSONObject("data"));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // msg is the raw body text, or null when reading the body itself failed.
                return buildError(result);
            }

            private static APMResponse buildError(String result) {
                return new APMResponse(false, result);
            }

            private static APMResponse buildSuccess(JSONObject data) {
                return new APMResponse(true, data);
            }

            public JSONObject getData() {
                return data;
            }

            public boolean isSuccess() {
                return success;
            }

            public String getMsg() {
                return msg;
            }

            @Override
            public String toString() {
                return "APMResponse{" +
                        "data=" + data +
                        ", success=" + success +
                        ", msg='" + msg + '\'' +
                        '}';
            }
        }

    }

    /*设备id*/
    static class DeviceId {
        /**
         * Values that the checks below treat as having no usable identifier.
         */
        private static final String INVALID_MAC_ADDRESS = "02:00:00:00:00:00";
        private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

        /**
         * Uppercase hex characters, indexed by a 4-bit value, used by formatMac.
         */
        private final byte[] HEX_DIGITS = new byte[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};


        /**
         * 获取wlan0的MAC地址
         * @return
         */
        private byte[] getMacInArray() {
            // Returns the raw hardware address of the interface named "wlan0", or null when there
            // is no such interface, no interface list, or any exception.
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                if (interfaces == null) {
                    return null;
                }
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    if (networkInterface.getName().equals("wlan0")) {
                        return networkInterface.getHardwareAddress();
                    }
                }
            } catch (Exception e) {
                Log.e("tag", e.getMessage(), e);
            }
            return null;
        }

        public String getMacAddress() {
            // Always returns a string: "" when no wlan0 address is readable, when it is not 6
            // bytes long, or when it equals INVALID_MAC_ADDRESS.
            String mac = this.formatMac(this.getMacInArray());
            if (TextUtils.isEmpty(mac)) {
                mac = "";
            }

            if (mac.equals("02:00:00:00:00:00")) {
                mac = "";
            }

            return mac;
        }

        /**
         * 格式化mac 00:23:34:12...
         * @param mac
         * @return
         */
        private String formatMac(byte[] mac) {
            // Any input other than exactly 6 bytes yields ""; 6 bytes yield 17 characters, which
            // is two hex digits per byte plus 5 colons.
            if (mac != null && mac.length == 6) {
                byte[] chars = new byte[17];
                int pos = 0;

                for(int i = 0; i <= 5; ++i) {
                    // The high nibble picks the first digit: for byte 0xAB, (0xAB & 240) >> 4 = 10
                    // gives 'A', and 0xAB & 15 = 11 gives 'B'.
                    int high = this.HEX_DIGITS[(mac[i] & 240) >> 4];
                    int low = this.HEX_DIGITS[mac[i] & 15];
                    chars[pos] = (byte)high;
                    chars[pos + 1] = (byte)low;
                    // No separator after the sixth byte, which is why the array is 17 characters
                    // and not 18.
                    if (i != 5) {
                        // ':'
                        chars[pos + 2] = 58;
                        pos += 3;
                    }
                }

                // Uses the platform default charset, which is enough here because the bytes are
                // all ASCII.
                String result = new String(chars);
                return result;
            } else {
                return "";
            }
        }

        /**
         * 获取androidID
         * @param context
         * @return
         */
        private String getAndroidID(Context context) {
            if (context != null) {
                // Reads Settings.Secure "android_id"; "" is returned for a null context, an empty
                // value, or INVALID_ANDROID_ID.
                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                    return androidId;
                }
            }

            return "";
        }

        /*
         * 获取设备硬件序列号
         * @return 设备序列号
         */
        private String getSerialNo() {
            // From API 26 onward, this returns "" without reading Build.SERIAL.
            if (Build.VERSION.SDK_INT >= 26) {
                return "";
            }

            String serial = Build.SERIAL;
            // The literal "unknown" is treated as no serial.
            if (!TextUtils.isEmpty(serial) && !serial.equals("unknown")) {
                return serial;
            }

            return "";
        }
        /**
         * Always has the form androidId + "_" + serial; when both parts are empty, the result is
         * just "_".
         */
        public String getDevicesId(Context context) {
            String id = getAndroidID(context) + "_" + getSerialNo();
            return id;
        }
    }

    /**
     * Serialized by Gson reflection, so field names become the JSON keys that the server receives;
     * renaming or adding a field changes the payload.
     */
    static class APMInfo {
        private String appId;
        private String appVersion;
        private String userId;
        private String deviceId;
        /**
         * Defaults to 1 for every instance, and getAPMInfo never overrides it.
         */
        private int os = 1;
        private String osVersion;
        private String phoneMode;
        private int netType;
        private long startTime;
        private String lat;
        private String lon;
        private long errorTime;
        private String errorMsg;
        private String appName;

        /**
         * Mutates and returns the same instance rather than a copy, so callers that reuse one base
         * info share it.
         */
        public static APMInfo buildErrorInfo(APMInfo info, Long errorTime, String errorMsg) {
            info.setErrorTime(errorTime);
            info.setErrorMsg(errorMsg);
            return info;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setPhoneMode(String phoneMode) {
            this.phoneMode = phoneMode;
        }

        public String getPhoneMode() {
            return phoneMode;
        }

        public void setOs(int os) {
            this.os = os;
        }

        public int getOs() {
            return os;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setNetType(int netType) {
            this.netType = netType;
        }

        public int getNetType() {
            return netType;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLat() {
            return lat;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getLon() {
            return lon;
        }

        public void setErrorTime(long errorTime) {
            this.errorTime = errorTime;
        }

        public long getErrorTime() {
            return errorTime;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        /**
         * A new Gson for each call; fields left null, such as lat and lon, are left out by Gson's
         * default settings.
         */
        String toJsonString() {
            final Gson gson = new Gson();
            return gson.toJson(this);
        }

        /**
         * Private, but it is reachable from the outer class, which calls setAppName in getAPMInfo;
         * Gson reads the field directly either way.
         */
        private String getAppName() {
            return appName;
        }

        private void setAppName(String appName) {
            this.appName = appName;
        }
    }

}
