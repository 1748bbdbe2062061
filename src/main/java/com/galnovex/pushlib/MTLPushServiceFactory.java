/*
 * Chooses a vendor push service for the running device from its manufacturer or brand. It builds
 * an AppCertificate from manifest meta-data and drives registration against the push server. An
 * init overload resolves the certificate and creates the static PushHandler and the vendor
 * IPushManager. registerPush then stores the user id and fetches a user token on a ThreadPool
 * thread; once the token arrives the vendor push is turned on and any device token already on the
 * certificate is uploaded. Server replies and tokens come back as Handler messages keyed by what,
 * which PushHandler forwards to the IPushServerCallBack given to setIPushServerCallBack.
 */
package com.galnovex.pushlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galnovex.pushlib.http.HttpUtils;
import com.galnovex.pushlib.http.model.AppCertificate;
import com.galnovex.pushlib.http.response.TokenResponse;
import com.galnovex.pushlib.hw.HWPushMangerImpl;
import com.galnovex.pushlib.meizu.MEIZUPushManagerImpl;
import com.galnovex.pushlib.message.BuildMessage;
import com.galnovex.pushlib.message.IntentMessage;
import com.galnovex.pushlib.mi.MIPushManagerImpl;
import com.galnovex.pushlib.oppo.OPPOPushManagerImpl;
import com.galnovex.pushlib.vivo.VIVOPushManagerImpl;

import java.util.Locale;

/**
 * 推送管理插件
 */
@SuppressLint("LongLogTag")
public class MTLPushServiceFactory {
    private static final String TAG = "MTL_MTLPushServiceFactory";
    // 华为
    public static final String PHONE_HUAWEI1 = "huawei";
    /**
     * PHONE_HUAWEI3 and PHONE_NOVA are aliases only: getPlatform folds both into PHONE_HUAWEI1, so
     * they never reach a certificate.
     */
    public static final String PHONE_HUAWEI3 = "honor";
    public static final String PHONE_NOVA = "nova";
    //xiaomi 系统
    public static final String PHONE_XIAOMI = "xiaomi";
    //vivo 系统
    public static final String PHONE_VIVO = "vivo";
    //oppo 系统
    public static final String PHONE_OPPO = "oppo";
    //meizu 系统
    public static final String PHONE_MEIZU = "meizu";

    /**
     * Assigned first by every init overload, because getMetaTCertificate and getPushManager read
     * the package manager and vendor init through it.
     */
    private Context mContext;
    /**
     * Static so setDeviceToken and the HTTP callbacks can post to it; each init replaces it,
     * dropping any callback set on the previous one.
     */
    public static PushHandler mHandler;

    @SuppressLint("StaticFieldLeak")
    private static MTLPushServiceFactory mInstance;
    /**
     * Stays null until an init overload resolves a certificate for a recognised platform.
     */
    private IPushManager mPushManager;
    //初始化用
    private String appKey;
    private String appSecret;

    /**
     * Overwritten by each getUserToken reply, successful or not.
     */
    private TokenResponse mUserTokenResponse;
    /**
     * The same object is handed to PushHandler, so a user id or user token set on it later is
     * visible to the handler.
     */
    private AppCertificate mMetaCertificate;
    /**
     * Set while the platform is resolved and passed to onResultToken with each device token;
     * static so the nested handler can read it.
     */
    private static DeviceType mDeviceType;

    private MTLPushServiceFactory() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static MTLPushServiceFactory instance() {
        if (mInstance == null) {
            // mInstance is not volatile.
            synchronized (MTLPushServiceFactory.class) {
                if (mInstance == null) {
                    mInstance = new MTLPushServiceFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化操作，在 Application 里面初始化
     * 在 androidManifest 文件中配置 meta-data 数据
     *
     * @param context  上下文
     * @param userId   推送用户的唯一标识
     * @param basUrl   推送的服务器地址 如果不传采用sdk的默认地址
     */
    public void init(Context context, String userId, String basUrl) {
        this.mContext = context;
        mMetaCertificate = getMetaTCertificate(context);
        // When meta-data gave no certificate, the four-argument overload tries meta-data again and
        // then reports the missing configuration.
        init(context, userId, basUrl, mMetaCertificate);
    }

    /**
     * 初始化操作，在 Application 里面初始化
     * 在 androidManifest 文件中配置 meta-data 数据
     *
     * @param context   上下文
     * @param userId    推送用户的唯一标识
     * @param baseUrl   推送的服务器地址 如果不传采用sdk的默认地址
     * @param appKey    开发者的秘钥
     * @param appSecret 开发者的秘钥
     */
    public void init(Context context, String userId, String baseUrl, String appKey, String appSecret) {
        this.mContext = context;
        // Stored before the certificate is read, so these keys take precedence over the meta-data
        // keys.
        this.appKey = appKey;
        this.appSecret = appSecret;
        mMetaCertificate = getMetaTCertificate(context);
        init(context, userId, baseUrl, mMetaCertificate);
    }

    /**
     * 初始化操作，在 Application 里面初始化
     * 在 androidManifest 文件中配置 meta-data 数据
     *
     * @param context         上下文
     * @param userId          推送用户的唯一标识
     * @param baseUrl         推送的服务器地址 如果不传采用sdk的默认地址
     * @param appCertificate  配置的应用证书
     */
    public void init(Context context, String userId, String baseUrl, AppCertificate appCertificate) {
        this.mContext = context;
        // A caller-supplied certificate is used as it is; only a null one falls back to meta-data.
        mMetaCertificate = appCertificate == null ? getMetaTCertificate(context) : appCertificate;
        // The Handler is built without a Looper argument, so it binds to the calling thread's
        // Looper and handleMessage runs on that thread.
        mHandler = new PushHandler(mMetaCertificate);
        if (mMetaCertificate == null) {
            try {
                // The Error is thrown and caught on the spot only to print a stack trace; init
                // carries on.
                throw new Error("请检查 androidManifest meta-data 文件配置");
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        // A null certificate gives no push manager.
        mPushManager = getPushManager(mMetaCertificate);
        // With no user id the push manager is ready, but registration waits for a later
        // registerPush call.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The base URL is applied before registerPush, so the token request goes to it.
        if (!TextUtils.isEmpty(baseUrl)) {
            setBaseUrl(baseUrl);
        }
        registerPush(userId);
    }

    /**
     * 初始化操作，在 Application 里面初始化
     * 在 androidManifest 文件中配置 meta-data 数据
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // This overload creates the handler and the push manager; registerPush is then called
        // separately.
        this.mContext = context;
        mMetaCertificate = getMetaTCertificate(context);
        mHandler = new PushHandler(mMetaCertificate);
        if (mMetaCertificate == null) {
            try {
                throw new Error("请检查 androidManifest meta-data 文件配置");
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        mPushManager = getPushManager(mMetaCertificate);
    }

    /**
     * 注册推送
     *
     * @param userId 推送用户的唯一标识
     * 在init-> getMetaTCertificate 设置不为空-> 自动执行
     */
    @SuppressLint("LongLogTag")
    public void registerPush(String userId) {
        checkInitFinish();
        // An empty user id skips the token request and only turns the vendor push on.
        if (TextUtils.isEmpty(userId)) {
            mPushManager.turnOnPush();
            return;
        }
        // Stored on the shared certificate, where getUserToken and the handler's device-token
        // upload read it.
        mMetaCertificate.setUserId(userId);
        // The token request runs on a ThreadPool thread; an exception thrown there is only logged
        // and reaches no callback.
        ThreadPool.getInstance().execRunnable(() -> {
            try {
                getUserToken();
            } catch (Exception e) {
                Log.e(TAG, "get token failed, " + e);
            }
        });
    }

    /**
     * 关闭 推送
     * 不做回调处理 有回调处理走 unRegistPush
     */
    public void turnOffPush() {
        checkInitFinish();
        mPushManager.turnOffPush();
    }

    /**
     * 取消注册 推送 并清除设备的 token
     * 调用这个方法 回调会在 unRegistPush 中触发
     *
     * @see IPushServerCallBack#unRegistPush
     */
    public void unRegisterPush() {
        checkInitFinish();
        // The vendor push is unregistered first, then the server's copy of the device token is
        // deleted.
        mPushManager.unRegisterPush();
        HttpUtils.getInstance().deleteDeviceToken(mMetaCertificate, new HttpUtils.RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                Log.v(TAG, "deleteDeviceToken: 请求： " + errorMessage);
                // Without a handler the reply is dropped; otherwise message 3 delivers it to
                // onResultError.
                if (mHandler == null) return;
                Message message = Message.obtain(mHandler);
                message.what = 3;
                message.obj = errorMessage;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(String response) {
                Log.v(TAG, "deleteDeviceToken: ： 请求" + response);
                if (mHandler == null) return;
                // Message.obtain with the handler sets the target, so sendMessage delivers to
                // handleMessage; message 4 becomes unRegistPush.
                Message message = Message.obtain(mHandler);
                message.what = 4;
                message.obj = response;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 设置回调
     * @param pushServerCallBack 回调接口
     * @see IPushServerCallBack
     */
    public void setIPushServerCallBack(IPushServerCallBack pushServerCallBack) {
        checkInitFinish();
        // The callback lives on the current handler only, so it must be set again after any later
        // init.
        mHandler.setPushServerCallBack(pushServerCallBack);
    }

    /**
     * 检测push是否初始化
     */
    private void checkInitFinish() {
        // A missing init is only reported through a printed stack trace; nothing is thrown to the
        // caller.
        if (mPushManager == null || mHandler == null) {
            try {
                throw new Error("------------------>>>>请先初始化 PushManagerPlugin.init<<<<<<<----------- ");
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * 设置应用证书
     * 获取 token 之后才执行打开注册
     */
    private void setAppCertificate() {
        // Reached only from getUserToken's success path, after the user token is stored on the
        // certificate.
        mPushManager.turnOnPush();
    }

    /**
     * 解析消息
     */
    public IntentMessage parseMessage(Object msg) {
        checkInitFinish();
        // Parsing follows the platform string of the certificate chosen at init.
        return BuildMessage.parseMessage(msg, mMetaCertificate.getAndroidType());
    }

    /**
     * 设置服务器地址
     *
     * @param baseUrl base http地址：http://xxxx.xxx:ff 后面不接 /
     */
    public void setBaseUrl(String baseUrl) {
        // Applied through the HttpUtils singleton, so it affects every later request.
        HttpUtils.getInstance().setBaseUrl(baseUrl);
    }

    /**
     * 获取用户的Token
     */
    private void getUserToken() {
        // Sends the certificate's key, secret and the user id stored by registerPush; a failure is
        // forwarded to the listener as message 3.
        HttpUtils.getInstance().getUserToken(mMetaCertificate.getAppKey(),
                mMetaCertificate.getAppSecret(),
                mMetaCertificate.getUserId(),
                new HttpUtils.RequestCallback() {
                    @Override
                    public void onError(String errorMessage) {
                        Log.v(TAG, "getUserToken: 获取失败： " + errorMessage);
                        if (mHandler == null) return;
                        Message message = Message.obtain(mHandler);
                        message.what = 3;
                        message.obj = errorMessage;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(String response) {
                        // isSuccess on the parsed reply decides between switching push on and only
                        // logging errorMsg.
                        mUserTokenResponse = new Gson().fromJson(response, TokenResponse.class);
                        if (mUserTokenResponse.isSuccess()) {
                            Log.v(TAG, "user_token: 获取成功");
                            // When isOk fails, the user token is not stored and the vendor push
                            // stays off.
                            if (mMetaCertificate != null && mMetaCertificate.isOk()) {
                                Log.v(TAG, "appToken ----> received");
                                // Once stored, setDeviceToken's null check passes for every later
                                // device token.
                                mMetaCertificate.setUserToken(mUserTokenResponse);
                                //打开应用证书
                                setAppCertificate();
                                // a vendor token that came before the user token (OPPO registers in init) is uploaded now
                                if (!TextUtils.isEmpty(mMetaCertificate.getDeviceToken())) {
                                    setDeviceToken(mMetaCertificate);
                                }
                            } else {
                                Log.v(TAG, "Certificate: 获取失败");
                            }
                        } else {
                            Log.v(TAG, "getUserToken： " + mUserTokenResponse.errorMsg);
                        }
                    }
                });
    }

    /**
     * 获取推送管理类
     */
    private IPushManager getPushManager(AppCertificate appCertificate) {
        if (appCertificate == null) {
            return null;
        }
        // The platform string was already folded by getPlatform to one of five constants; each
        // case also assigns the field directly.
        switch (appCertificate.getAndroidType()) {
            case PHONE_HUAWEI1:
                mPushManager = new HWPushMangerImpl();
                break;
            case PHONE_XIAOMI:
                mPushManager = new MIPushManagerImpl();
                break;
            case PHONE_VIVO:
                mPushManager = new VIVOPushManagerImpl();
                break;
            case PHONE_OPPO:
                mPushManager = new OPPOPushManagerImpl();
                break;
            case PHONE_MEIZU:
                mPushManager = new MEIZUPushManagerImpl();
                break;
        }
        // The vendor manager is initialised with mContext and the certificate before it is
        // returned, so mContext must already be set.
        mPushManager.init(mContext, appCertificate);
        return mPushManager;
    }

    /**
     * 获取meta-data的数据
     */
    @SuppressLint("LongLogTag")
    private AppCertificate getMetaTCertificate(final Context context) {
        AppCertificate certificate = null;
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            // The app name is the label: its string resource, or the literal string when labelRes
            // is 0.
            String appName = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(pm).toString();

            // Reads through mContext, not the context parameter; each init overload assigns
            // mContext before calling here.
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);

            // A missing meta-data key makes trim throw, and the catch below then yields null.
            if (TextUtils.isEmpty(appKey)) {
                appKey = ai.metaData.getString("push_appKey").trim();
            }
            if (TextUtils.isEmpty(appSecret)) {
                appSecret = ai.metaData.getString("push_appSecret").trim();
            }

            //判断当前那个平台，HONOR 和 NOVA 均上报为 huawei
            switch (checkCurrentPlatform()) {
                case PHONE_HUAWEI1:
                    certificate = getHWCertificate(packageName, appName, ai);
                    mDeviceType = DeviceType.huawei;
                    break;
                case PHONE_XIAOMI:
                    mDeviceType = DeviceType.xiaomi;
                    certificate = getXMCertificate(packageName, appName, ai);
                    break;
                case PHONE_OPPO:
                    mDeviceType = DeviceType.oppo;
                    certificate = getOPPOCertificate(packageName, appName, ai);
                    break;
                case PHONE_VIVO:
                    mDeviceType = DeviceType.vivo;
                    certificate = getViVoCertificate(packageName, appName, ai);
                    break;
                case PHONE_MEIZU:
                    mDeviceType = DeviceType.meizu;
                    certificate = getMeiZuCertificate(packageName, appName, ai);
                    break;
                default:
                    break;
            }
            // The shared key and secret are attached after the vendor-specific fields.
            certificate.setCommon(appKey, appSecret);
        } catch (Exception e) {
            // Failures are logged rather than thrown; callers treat a null result as missing
            // configuration.
            Log.v(TAG, "初始化平台信息：  " + e.getMessage());
            Log.v(TAG, "未获取到当前平台信息");
        }
        return certificate;
    }

    /**
     * Each builder reads and trims its own meta-data keys; a missing key throws inside
     * getMetaTCertificate's try, so no certificate is built.
     */
    private AppCertificate getMeiZuCertificate(String packageName, String appName, ApplicationInfo ai) {
        String pushId = ai.metaData.getString("meizu_push_id").trim();
        String pushKey = ai.metaData.getString("meizu_push_key").trim();
        // Only an id and a key are read here, so the third append argument is an empty string.
        return AppCertificate.build(appName, packageName, PHONE_MEIZU)
                .append(pushId, pushKey, "");
    }

    private AppCertificate getViVoCertificate(String packageName, String appName, ApplicationInfo ai) {
        // Bundle.getInt yields 0 for a missing or non-int entry, so the id becomes "0" instead of
        // throwing like the trim calls.
        String pushId = String.valueOf(ai.metaData.getInt("com.vivo.push.app_id"));
        String pushKey = ai.metaData.getString("com.vivo.push.api_key").trim();
        String pushSecret = ai.metaData.getString("vivo_push_secret").trim();
        return AppCertificate.build(appName, packageName, PHONE_VIVO)
                .append(pushId, pushKey, pushSecret);
    }

    private AppCertificate getOPPOCertificate(String packageName, String appName, ApplicationInfo ai) {
        String pushId = ai.metaData.getString("oppo_push_id").trim();
        String pushKey = ai.metaData.getString("oppo_push_key").trim();
        String pushSecret = ai.metaData.getString("oppo_push_secret").trim();
        return AppCertificate.build(appName, packageName, PHONE_OPPO)
                .append(pushId, pushKey, pushSecret);
    }

    private AppCertificate getXMCertificate(String packageName, String appName, ApplicationInfo ai) {
        String pushId = ai.metaData.getString("mi_push_id").trim();
        String pushKey = ai.metaData.getString("mi_push_key").trim();
        String pushSecret = ai.metaData.getString("mi_push_secret").trim();
        return AppCertificate.build(appName, packageName, PHONE_XIAOMI)
                .append(pushId, pushKey, pushSecret);
    }

    private AppCertificate getHWCertificate(String packageName, String appName, ApplicationInfo ai) {
        String pushId = ai.metaData.getString("hw_push_id").trim();
        String pushKey = ai.metaData.getString("hw_push_key").trim();
        String pushSecret = ai.metaData.getString("hw_push_secret").trim();
        return AppCertificate.build(appName, packageName, PHONE_HUAWEI1)
                .append(pushId, pushKey, pushSecret);
    }

    /**
     * 重要 标识要判断清楚
     * 返回当前的平台标识
     */
    private String checkCurrentPlatform() {
        // MANUFACTURER is tried first and BRAND only when it maps to nothing. For example, an
        // unlisted manufacturer with brand equal to PHONE_HUAWEI3 resolves on the second lookup to
        // PHONE_HUAWEI1.
        String brand = Build.MANUFACTURER;
        String brand1 = Build.BRAND;
        Log.v(TAG, "------------------------------------------------- ");
        Log.v(TAG, "--------当前平台的系统标识brand： " + brand + "-------------");
        Log.v(TAG, "--------当前平台的系统标识brand1： " + brand1 + "-------------");
        Log.v(TAG, "-------------------------------------------------");
        String s = getPlatform(brand);
        if (TextUtils.isEmpty(s)) {
            s = getPlatform(brand1);
        }
        return s;
    }

    private String getPlatform(String platFlag) {
        String brand = "";
        // Lower-casing with Locale.ROOT makes a value that differs only in case match, independent
        // of the device locale; an unmatched value keeps the empty string.
        switch (platFlag.toLowerCase(Locale.ROOT)) {
            case PHONE_HUAWEI1:
                brand = PHONE_HUAWEI1;
                break;
            case PHONE_HUAWEI3:
                brand = PHONE_HUAWEI1;
                break;
            case PHONE_XIAOMI:
                brand = PHONE_XIAOMI;
                break;
            case PHONE_MEIZU:
                brand = PHONE_MEIZU;
                break;
            case PHONE_OPPO:
                brand = PHONE_OPPO;
                break;
            case PHONE_VIVO:
                brand = PHONE_VIVO;
                break;
            case PHONE_NOVA:
                brand = PHONE_HUAWEI1;
                break;
        }
        return brand;
    }

    /**
     * 设置设备token
     */
    @SuppressLint("LongLogTag")
    public static void setDeviceToken(AppCertificate appCertificate) {
        // Without a user token the upload is skipped; getUserToken calls this again later when the
        // certificate already holds a device token.
        if (appCertificate.getmUserTokenResponse() == null) {
            Log.v(TAG, "userToken----> 为空请先去注册 PushManagerPlugin.registerPush ");
            return;
        }
        Log.v(TAG, "userToken----" + "> present");
        // Both outcomes are only logged; no message reaches the listener.
        HttpUtils.getInstance().setDeviceToken(appCertificate, new HttpUtils.RequestCallback() {
            @Override
            public void onError(String error) {
                Log.e(TAG, appCertificate.getAndroidType() + "平台 setDeviceToken error=" + error);
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, appCertificate.getAndroidType() + " 平台 setDeviceToken response=" + response);
            }
        });
    }

    /**
     * Turns message codes into listener calls: 3 for errors, 2 for a device token, 5 for a notice,
     * 4 for the unregister result. Codes without a case are ignored, and each case checks for a
     * missing listener.
     */
    public static class PushHandler extends Handler {
        private IPushServerCallBack pushServerCallBack;
        private final AppCertificate certificate;

        public PushHandler(AppCertificate certificate) {
            this.certificate = certificate;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    String errorM = (String) msg.obj;
                    if (pushServerCallBack != null) {
                        pushServerCallBack.onResultError(errorM);
                    }
                    break;
                case 2:
                    String token = (String) msg.obj;
                    if (pushServerCallBack != null) {
                        // The listener always hears of a new token, even before registerPush has
                        // run.
                        pushServerCallBack.onResultToken(token, mDeviceType);
                    }
                    //设置上传
                    if (TextUtils.isEmpty(certificate.getUserId())) {
                        break;
                    }
                    // The certificate returned by appendDeviceToken is uploaded; setDeviceToken
                    // still skips the upload while no user token exists.
                    setDeviceToken(certificate.appendDeviceToken(token));
                    break;
                case 5:
                    if (pushServerCallBack != null) {
                        // msg.obj is passed on untyped, left to the listener to interpret.
                        pushServerCallBack.onNoticeMessage(msg.obj);
                    }
                    break;
                case 4:
                    String result = (String) msg.obj;
                    if (pushServerCallBack != null) {
                        pushServerCallBack.unRegistPush(result);
                    }
                    break;
            }
        }

        public void setPushServerCallBack(IPushServerCallBack pushServerCallBack) {
            // Replaced only on this handler; a fresh handler from a later init starts with no
            // listener.
            this.pushServerCallBack = pushServerCallBack;
        }
    }
}
