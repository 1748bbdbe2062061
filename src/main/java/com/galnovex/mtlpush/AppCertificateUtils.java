/*
 * Builds the push-service credentials for the phone maker the app is running on.
 * getMetaTCertificate reads the app's package name and label, then detects the maker through
 * checkCurrentPlatform and getPlatform. It hands the package, label and plugin parameters to that
 * maker's builder, which pulls its own keys from the parameters. The shared app key and secret are
 * added afterwards to whichever certificate was built. The matched maker is also recorded in the
 * static mDeviceType, which each successful match overwrites.
 */
package com.galnovex.mtlpush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selrivo.plugin.PlugInvokerParameter;
import com.galnovex.pushlib.DeviceType;
import com.galnovex.pushlib.http.model.AppCertificate;

public class AppCertificateUtils {

    /**
     * 华为
     **/
    public static final String PHONE_HUAWEI1 = "huawei";


    /**
     * getPlatform maps honor, like nova, to the Huawei platform, so both use the Huawei
     * certificate.
     */
    public static final String PHONE_HUAWEI3 = "honor";

    /**
     * Nova（华为）、小米
     **/
    public static final String PHONE_NOVA = "nova";
    public static final String PHONE_XIAOMI = "xiaomi";
    /**
     * vivo
     **/
    public static final String PHONE_VIVO = "vivo";
    /**
     * oppo
     **/
    public static final String PHONE_OPPO = "oppo";
    /**
     * 魅族
     **/
    public static final String PHONE_MEIZU = "meizu";

    /**
     * Device type of the last maker matched by getMetaTCertificate. It is left unchanged when no
     * maker matches, or when a step before its assignment throws.
     */
    private static DeviceType mDeviceType;

    private static final String TAG = "AppCertificateUtils";
    /**
     * Returns the certificate for the detected maker. An exception from any step is logged and not
     * rethrown, and appCertificate is returned as it stood: null unless the switch had already
     * built one.
     */
    @SuppressLint("LongLogTag")
    public static AppCertificate getMetaTCertificate(Context context, PlugInvokerParameter parameter) {
        AppCertificate appCertificate = null;
        try {
            String appPackageName = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            // labelRes is the string resource id of the manifest's application label, resolved
            // here into the display name passed to every builder. When the label is a literal
            // string, labelRes is 0, getString throws, and the method ends in the catch with null.
            int resLabelId = manager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            String appName = context.getResources().getString(resLabelId);
            // The common key and secret are read up front but attached only after the switch has
            // built a maker-specific certificate.
            String appkey = parameter.getStr("push_appKey").trim();
            String appsecret = parameter.getStr("push_appSecret").trim();

            // checkCurrentPlatform returns one of the PHONE_ constants or an empty string. Honor
            // and nova are already folded into huawei, so five cases cover every non-empty result.
            switch (checkCurrentPlatform()) {
                case PHONE_HUAWEI1:
                    appCertificate = getHWCertificate(appPackageName, appName, parameter);
                    mDeviceType = DeviceType.huawei;
                    break;
                case PHONE_XIAOMI:
                    mDeviceType = DeviceType.xiaomi;
                    appCertificate = getXMCertificate(appPackageName, appName, parameter);
                    break;
                case PHONE_VIVO:
                    mDeviceType = DeviceType.vivo;
                    appCertificate = getViVoCertificate(appPackageName, appName, parameter);
                    break;
                case PHONE_OPPO:
                    mDeviceType = DeviceType.oppo;
                    appCertificate = getOPPOCertificate(appPackageName, appName, parameter);
                    break;
                case PHONE_MEIZU:
                    mDeviceType = DeviceType.meizu;
                    appCertificate = getMeiZuCertificate(appPackageName, appName, parameter);
                    break;
                // An unrecognised maker leaves appCertificate null, so setCommon below throws and
                // the catch returns null.
                default:
                    break;
            }

            appCertificate.setCommon(appkey, appsecret);

        } catch (Exception e) {
            Log.v(TAG, "初始化平台信息：  " + e.getMessage());
            Log.v(TAG, "未获取到当前平台信息");
        }
        return appCertificate;
    }


    /**
     * Meizu passes an empty string as the third credential, where the other makers pass a secret
     * read from the parameters.
     */
    private static AppCertificate getMeiZuCertificate(String appPackageName, String appName, PlugInvokerParameter parameter) {
        String pushID = parameter.getStr("meizu_push_id").trim();
        String pushKey = parameter.getStr("meizu_push_key").trim();
        String abtest = "";
        return AppCertificate.build(appName, appPackageName, "meizu").append(pushID, pushKey, abtest);
    }

    /**
     * ViVO 证书信息
     *
     * @param appPackageName
     * @return
     */
    private static AppCertificate getViVoCertificate(String appPackageName, String appName, PlugInvokerParameter parameter) {
        String pushID = parameter.getStr("vivo_push_id").trim();
        String pushKey = parameter.getStr("vivo_push_key").trim();
        String pushSecret = parameter.getStr("vivo_push_secret").trim();
        return AppCertificate.build(appName, appPackageName, "vivo").append(pushID, pushKey, pushSecret);

    }

    /**
     * OPPO 证书信息
     *
     * @param appPackageName
     * @return
     */
    private static AppCertificate getOPPOCertificate(String appPackageName, String appName, PlugInvokerParameter parameter) {
        String pushID = parameter.getStr("oppo_push_id").trim();
        String pushKey = parameter.getStr("oppo_push_key").trim();
        String pushSecret = parameter.getStr("oppo_push_secret").trim();
        return AppCertificate.build(appName, appPackageName, "oppo").append(pushID, pushKey, pushSecret);
    }

    /**
     * XM 证书信息
     *
     * @param appPackageName
     * @return
     */
    private static AppCertificate getXMCertificate(String appPackageName, String appName, PlugInvokerParameter parameter) {
        // Xiaomi reads its values from mi_-prefixed keys, while the platform tag given to build is
        // "xiaomi".
        String pushID = parameter.getStr("mi_push_id").trim();
        String pushKey = parameter.getStr("mi_push_key").trim();
        String pushSecret = parameter.getStr("mi_push_secret").trim();

        return AppCertificate.build(appName, appPackageName, "xiaomi").append(pushID, pushKey, pushSecret);
    }

    /**
     * HW 证书信息
     *
     * @param appPackageName
     * @return AppCertificate
     */
    private static AppCertificate getHWCertificate(String appPackageName, String appName, PlugInvokerParameter parameter) {
        String pushID = parameter.getStr("hw_push_id").trim();
        String pushKey = parameter.getStr("hw_push_key").trim();
        String pushSecret = parameter.getStr("hw_push_secret").trim();

        // Huawei, Honor and nova devices all arrive here and are tagged "huawei".
        return AppCertificate.build(appName, appPackageName, "huawei").append(pushID, pushKey, pushSecret);
    }

    /**
     * 检测当前的系统平台
     *
     * @return String
     */
    private static String checkCurrentPlatform() {
        // 先按 MANUFACTURER 判断，识别不出时再按 BRAND 判断
        String brand = Build.MANUFACTURER;
        String brand1 = Build.BRAND;
        Log.v(TAG, "------------------------------------------------- ");
        Log.v(TAG, "--------当前平台的系统标识brand： " + brand + "-------------");
        Log.v(TAG, "--------当前平台的系统标识brand1： " + brand1 + "-------------");
        Log.v(TAG, "-------------------------------------------------");
        // Example: MANUFACTURER "HONOR" lowercases to "honor" and yields "huawei". An unlisted
        // manufacturer gives "", and BRAND is tried next. If BRAND is also unlisted, the empty
        // string is returned.
        String platform = getPlatform(brand);
        if (TextUtils.isEmpty(platform)) {
            platform = getPlatform(brand1);
        }
        return platform;
    }

    private static String getPlatform(String platform) {
        // Matching is on the lowercased value, so "Xiaomi" and "XIAOMI" both map to "xiaomi".
        // Anything not listed returns the empty string, which checkCurrentPlatform treats as no
        // match.
        switch (platform.toLowerCase()) {
            case PHONE_HUAWEI1:
                return PHONE_HUAWEI1;
            case PHONE_HUAWEI3:
                return PHONE_HUAWEI1;
            case PHONE_NOVA:
                return PHONE_HUAWEI1;
            case PHONE_XIAOMI:
                return PHONE_XIAOMI;
            case PHONE_OPPO:
                return PHONE_OPPO;
            case PHONE_VIVO:
                return PHONE_VIVO;
            case PHONE_MEIZU:
                return PHONE_MEIZU;
            default:
                return "";
        }
    }
}
