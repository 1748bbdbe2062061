/*
 * Records in-app usage events and sends them to the server, either one event per request or
 * batched into a per-user JSON file. batchCollectionData posts directly during the first 30
 * seconds after app creation. After that it appends the event to the file on the shared thread
 * pool, and once the file is at least INTERNAL_TIME old, uploadCollectionData gzips and uploads
 * it. The file's creation time is kept in shared preferences and drives that age check. Upload
 * URLs carry an MD5 sign built from type, token, timestamp and the login sn, while two promotion
 * calls report device identifiers.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.os.Build;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.IHttpCallback;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.DensityUtils;
import com.galnovex.cysatec.base.esn.util.DeviceInfoUtils;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.MD5Util2;
import com.galnovex.cysatec.base.esn.util.NetWorkUtils;
import com.galnovex.cysatec.base.esn.util.PhoneNameUtil;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.SystemUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.vo.http.GzipUtils;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.netlibrary.HttpUtil;
import com.galnovex.sns.im.util2.MetaReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内部点击量收集
 */
public class DataCollectionManager {

    /**
     * Singleton instance, volatile so that double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile DataCollectionManager dataCollectionManager;

    private static final String PREFIX_DATA_COLLECTION = "data_collection";
    /**
     * Extension of the plain JSON array file that batched events are appended to; see
     * buildFilePath.
     */
    private static final String FILE_EXT = ".txt";
    /**
     * Extension of the compressed copy that is actually uploaded; the copy is deleted only after
     * the server answers ecode "0".
     */
    private static final String GZIP_FILE_EXT = ".gzip";
    private static final String SPLIT = "|";

    /**
     * Manifest meta-data key that promotionOnceOpen reads and sends as the "from" parameter.
     */
    public static final String YS_CHANNEL = "YS_CHANNEL";


    /**
     * Grace period after app creation: events in the first 30,000 ms bypass the file and are
     * posted directly by collectionData.
     */
    private static final long SINCE_APP_CREATE = 30 * 1000;//毫秒
    /**
     * Minimum age of the batch file before an upload is tried: 6,000 ms (1*6*1000) in debug
     * builds, 600,000 ms (ten minutes) otherwise.
     */
    private static final long INTERNAL_TIME = ESNUrlConstants.DEBUG ? 1 * 6 * 1000 : 10 * 60 * 1000;

    /**
     * Values sent in the "action" field of each event.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_VIEW = "view";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_VOTE_ADD = "vote_add";

    /*app_id*/
    public static final String APP_ID_ANNOUNCE = "-1";
    public static final String APP_ID_MEMAIL = "-2";
    public static final String APP_ID_SCHEDULE = "-3";
    public static final String APP_ID_TOPIC = "-4";
    public static final String APP_ID_DOC = "-11";
    public static final String APP_ID_WORK_MAIL = "-52";
    public static final String APP_ID_MEETING_MANAGE = "1002";
    public static final String APP_ID_CLOUD_LIVE = "1040";//云直播
    public static final String APP_ID_ESN_LIVE = "+131";//ESN直播
    public static final String APP_ID_MEETING = "+135";//ESN会议
    public static final String APP_ID_VOTE = "-10";
    public static final String APP_ID_IM = "-100";//IM
    public static final String APP_ID_CONTACT = "-101";//通讯录
    public static final String APP_ID_ME = "-102";
    public static final String APP_ID_SPEAK = "-103";//超级说
    public static final String APP_ID_REDPACKET = "-107";//红包
    public static final String APP_ID_REDPACKET_YJS = "-106";//云金税红包
    public static final String APP_ID_FEED = "-110";
    public static final String APP_ID_HOME_ADVERT = "-111";//首页轮播图
    public static final String APP_ID_XIAOYOU = "-112";//小友应用id
    public static final String APP_ID_GRADE_MESSAGE = "-113";//时光轴id
    public static final String APP_ID_APPCENTER = "-109";

    public static final String APP_ID_TASK = "1046";


    /**
     * Private so that instances come only from getInstance.
     */
    private DataCollectionManager() {
    }

    /**
     * The unsynchronized null check avoids locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static DataCollectionManager getInstance() {
        if (dataCollectionManager == null) {
            synchronized (DataCollectionManager.class) {
                if (dataCollectionManager == null) {
                    dataCollectionManager = new DataCollectionManager();
                }
            }
        }

        return dataCollectionManager;
    }


    /**
     * Posts the device id, MAC address and channel meta-data to the promotion endpoint; all
     * parameters go into the URL query through buildUrl and the post body is left empty. Both
     * callbacks are empty, so the response and any error are dropped.
     */
    public void promotionOnceOpen() {
        Map<String, String> params = new HashMap<>();
        params.put("imei", Util.getDeviceId(ESNBaseApplication.getContext()));
        params.put("mac", DeviceInfoUtils.getMacAddress(ESNBaseApplication.getContext()));
        params.put("from", MetaReader.readMetaData(ESNBaseApplication.getContext(), YS_CHANNEL));

        String url = UrlConsts.URL_PROMOTION_ONCEOPEN;
        String realUrl = HttpUtil.buildUrl(url, params);
        HttpParam httpParam = new HttpParam(realUrl, null,
                HttpParam.PostParamType.Map, "", null);

        HttpManager.doPostAsync(httpParam, new IHttpCallback() {
            @Override
            public void onError(HttpException httpError, Object actionCode) {

            }

            @Override
            public void onSuccess(String result, Object actionCode) {

            }
        });
    }


    /**
     * Same pattern as promotionOnceOpen, but sends the registered member id and no channel; it is
     * fire-and-forget as well.
     */
    public void promotionRegisted(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", memberId);
        params.put("imei", Util.getDeviceId(ESNBaseApplication.getContext()));
        params.put("mac", DeviceInfoUtils.getMacAddress(ESNBaseApplication.getContext()));

        String url = UrlConsts.URL_PROMOTION_REGISTED;
        String realUrl = HttpUtil.buildUrl(url, params);
        HttpParam httpParam = new HttpParam(realUrl, null,
                HttpParam.PostParamType.Map, "", null);

        HttpManager.doPostAsync(httpParam, new IHttpCallback() {
            @Override
            public void onError(HttpException httpError, Object actionCode) {

            }

            @Override
            public void onSuccess(String result, Object actionCode) {

            }
        });
    }

    /**
     * Shortcut that sends the event with an empty trackCode.
     */
    public void collectionData(final String app_id, final String action, final String object_id) {
        collectionData(app_id, action, object_id, "");
    }

    /**
     * Sends one event right away. The work runs on the shared thread pool, so the caller never
     * waits on device lookups or the network. The event JSON goes in the body field json_data, and
     * the auth values go in the URL query.
     */
    public void collectionData(final String app_id, final String action, final String object_id, final String trackCode) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject json = new JSONObject();
                    json.put("app_id", app_id);
                    json.put("action", action);
                    json.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
                    json.put("ver_code", SystemUtil.getAppVersionName(ESNBaseApplication.getContext()));
                    json.put("device_model", Build.MODEL);
                    json.put("device_name", PhoneNameUtil.getZHName(Build.MANUFACTURER));
                    // Unlike the batched records, a direct event carries device_id and resolution
                    // itself; a batch sends device_id once, as a URL parameter of the upload.
                    json.put("device_id", Util.getDeviceUUID(ESNBaseApplication.getContext()));
                    json.put("client", "android");
                    json.put("client_ip", NetWorkUtils.getIpAddress(ESNBaseApplication.getContext()));
                    json.put("object_id", object_id);
                    json.put("trackCode", trackCode);
                    // Height comes first, then width: a 1080 by 1920 portrait screen gives
                    // "1920*1080".
                    json.put("resolution", DensityUtils.getScreenHeight(ESNBaseApplication.getContext()) + "*" + DensityUtils.getScreenWidth(ESNBaseApplication.getContext()));

                    Map<String, String> params = new HashMap<>();
                    params.put("json_data", json.toString());

                    Map<String, String> urlParams = new HashMap<>();

                    String token = UserInfoManager.getInstance().getAccessToken();
                    // Millisecond timestamp that is sent as a parameter and also goes into the
                    // sign, so both places must use this same string.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    urlParams.put("type", "api");
                    urlParams.put("token", token);
                    urlParams.put("timestamp", timeStamp);
                    // 接口签名：（type + token + timestamp + sn）
                    urlParams.put("sign", MD5Util2.getMd5Str("api" + token + timeStamp + UserInfoManager.getInstance().getLoginInfo().getSn()));

                    // buildUrl puts urlParams in the query of the collection URL, and setParams
                    // then supplies json_data as the post body map.
                    HttpParam httpParam = new HttpParam(HttpUtil.buildUrl(UrlConsts.URL_APP_COLLECTION, urlParams), null,
                            HttpParam.PostParamType.Map, "", null);
                    httpParam.setParams(params);

                    HttpManager.doPostAsync(httpParam, new IHttpCallback() {
                        @Override
                        public void onError(HttpException httpError, Object actionCode) {

                        }

                        @Override
                        public void onSuccess(String result, Object actionCode) {

                        }
                    });

                } catch (JSONException e) {

                }

            }
        });
    }

    /**
     * Shortcut that batches the event with an empty trackCode.
     */
    public void batchCollectionData(final String app_id, final String action, final String object_id) {
        batchCollectionData(app_id, action, object_id, "");
    }


    /**
     * Example: at 20 s of running time the event is posted by collectionData and the method
     * returns; at 40 s it is appended to the file, and an upload runs only if the file is at least
     * INTERNAL_TIME old.
     */
    public void batchCollectionData(final String app_id, final String action, final String object_id, final String trackCode) {

        if (getAppRunningTime() <= SINCE_APP_CREATE) {
            collectionData(app_id, action, object_id, trackCode);
            return;
        }

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The event is appended before the age check, so an upload triggered just below
                // already includes it.
                saveCollectionDataToFile(app_id, action, object_id, trackCode);

                // Age is measured from the creation time stored in preferences; if that key was
                // never written, the default "0" makes the age equal to the current epoch time, so
                // the check passes.
                if (getInternalTime() < INTERNAL_TIME) {
                    return;
                }

                uploadCollectionData();

            }
        });
    }

    /**
     * 距离App创建的时间
     */
    private long getAppRunningTime() {

        // Subtracting the creation time recorded by Util gives milliseconds of running time, which
        // feeds the SINCE_APP_CREATE check.
        long createTime = Util.getAppCreateTime();

        return System.currentTimeMillis() - createTime;
    }

    /**
     * Uploads pending batched events no matter how old the file is; it returns early when the
     * current user's file is missing or has zero length, so an empty batch is never sent.
     */
    public void uploadCollectionDataIfNeed() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The path contains the current user id, so only that user's pending file is
                // checked.
                File file = new File(buildFilePath());

                if (!file.exists() || file.length() == 0) {
                    return;
                }

                uploadCollectionData();
            }
        });
    }

    /**
     * 上传文件形式的数据收集
     */
    private void uploadCollectionData() {
        // Gzips the current user's batch file, deletes the plain file, then hands the gzip path to
        // MAsyncTask as the file parameter json_data_file.
        String invokeUrl;// 数据收集的接口
        Map<String, String> invokeUrlParams;// 数据收集的接口参数

        Map<String, String> urlParams = new HashMap<>();

        String token = UserInfoManager.getInstance().getAccessToken();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        urlParams.put("type", "api");
        urlParams.put("token", token);
        // Unlike the direct post, the device id is sent here once for the whole batch, not inside
        // each record.
        urlParams.put("device_id", Util.getDeviceUUID(ESNBaseApplication.getContext()));
        urlParams.put("timestamp", timeStamp);
        // 接口签名：（type + token + timestamp + sn）
        urlParams.put("sign", MD5Util2.getMd5Str("api" + token + timeStamp + UserInfoManager.getInstance().getLoginInfo().getSn()));

        invokeUrlParams = urlParams;

        // Gives base URL + category + "/" + interface + query string; the result can be null if
        // UTF-8 encoding fails in createInvokeUrl.
        invokeUrl = createInvokeUrl(ESNConstants.URL_DATACOLLECTION, ESNConstants.InvokeRequestCategory.DATA,
                ESNConstants.RequestInterface.INVOKE_COLLECTION, invokeUrlParams);

        List<NameValuePair> listFileParams = new ArrayList<>();

        try {
            // Reads the whole array file into memory and compresses it; any exception here or in
            // the steps below is swallowed, and files stay as they were at the step that failed.
            byte[] bytesGzip = GzipUtils.gzipCompress(FileUtil.getBytesFromFile(new File(buildFilePath())));
            FileUtil.writeFile(new BufferedInputStream(new ByteArrayInputStream(bytesGzip)), buildGzipFilePath());
            // The parameter value is the gzip file's path, not its bytes.
            listFileParams.add(new BasicNameValuePair("json_data_file", buildGzipFilePath()));
            // The plain file is removed before the request completes, so events saved afterwards
            // start a new array, and saveCollectionDataToFile stores a new creation time.
            FileUtil.deleteFile(new File(buildFilePath()));

            MAsyncTask.mutilsInvokeApi(null, invokeUrl, null, null,
                    new MAsyncTask.OnTaskListener() {
                        @Override
                        public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface interfaceName) {

                        }

                        @Override
                        public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface interfaceName, final String result) {

                            // Parsing the reply and deleting the file are moved back onto the
                            // shared thread pool instead of running in the callback's thread.
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        // Only ecode "0" deletes the gzip copy; any other answer,
                                        // or a body that is not JSON, leaves the copy on disk.
                                        if ("0".equals(obj.optString("ecode"))) {
                                            FileUtil.deleteFile(new File(buildGzipFilePath()));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }, listFileParams);

        } catch (Exception e) {

        }
    }

    /**
     * Synchronized on the singleton so that concurrent pool threads cannot interleave the read,
     * modify and write of the array file. The path is returned even when building the JSON fails.
     */
    private synchronized String saveCollectionDataToFile(String app_id, String action, String object_id, String trackCode) {
        String filePath = buildFilePath();
        try {

            JSONObject json = new JSONObject();
            String qz_id = String.valueOf(UserInfoManager.getInstance().getQzId());
            String ver_code = SystemUtil.getAppVersionName(ESNBaseApplication.getContext());
            String device_no = Build.MODEL;
            String device_name = PhoneNameUtil.getZHName(Build.MANUFACTURER);
            String client = "android";
            String client_ip = NetWorkUtils.getIpAddress(ESNBaseApplication.getContext());

            json.put("app_id", app_id);
            json.put("action", action);
            json.put("qz_id", qz_id);
            json.put("ver_code", ver_code);
            json.put("device_model", device_no);
            json.put("device_name", device_name);
            json.put("client", client);
            json.put("client_ip", client_ip);
            json.put("object_id", object_id);
            json.put("trackCode", trackCode);

            // The creation time is written only when the file does not exist yet, so
            // getInternalTime measures the age of the whole batch, not of the latest event.
            File file = new File(filePath);
            if (!file.exists()) {
                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "data_collection_file_create_time",
                        String.valueOf(System.currentTimeMillis()));
            }

            // The file holds a single JSON array, and each call re-reads and rewrites it in full,
            // so the cost grows with the number of pending events.
            String content = FileUtil.readFile(filePath);

            JSONArray array;
            if (TextUtils.isEmpty(content)) {
                array = new JSONArray();
            } else {
                // Content that does not parse throws JSONException, which is caught below; the
                // event is then dropped and the file left unchanged.
                array = new JSONArray(content);
            }
            array.put(json);

            // The whole grown array is written out, so the file stays valid JSON only if this
            // write replaces the earlier content rather than appending to it.
            FileUtil.writeFile(filePath, false, array.toString());

        } catch (JSONException e) {

        }
        return filePath;
    }

    /**
     * Example: user id 42 gives COLLECTION_DATA_PATH + "42_data_collection.txt"; after a user
     * switch, all calls point at the other user's file.
     */
    private String buildFilePath() {
        return StorageUtil.COLLECTION_DATA_PATH + UserInfoManager.getInstance().getMuserId() + "_data_collection" + FILE_EXT;
    }

    /**
     * Same naming as buildFilePath with the .gzip extension, so each user has one compressed copy.
     */
    private String buildGzipFilePath() {
        return StorageUtil.COLLECTION_DATA_PATH + UserInfoManager.getInstance().getMuserId() + "_data_collection" + GZIP_FILE_EXT;
    }

    /**
     * Joins base URL, category value, "/" and interface value, then URL-encodes each parameter key
     * and value as UTF-8.
     */
    private static String createInvokeUrl(String baseUrl, ESNConstants.InvokeRequestCategory category,
                                          ESNConstants.RequestInterface requestInterface,
                                          Map<String, String> params) {
        StringBuilder sb = new StringBuilder();

        sb.append(baseUrl).append(category.getValue());
        sb.append("/");
        sb.append(requestInterface.getValue());

        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    // The whole buffer is checked, so the first parameter gets "?" unless baseUrl
                    // already contains one, and every later parameter gets "&". Parameter order
                    // follows the map's iteration order.
                    sb.append(sb.toString().contains("?") ? "&" : "?");
                    sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Encoding failure discards the partly built URL and returns null.
                    return null;
                }
            }
        }

        return sb.toString();
    }

    /**
     * Milliseconds since the batch file was created, taken from the stored preference.
     */
    private long getInternalTime() {

        String strCreateTime = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "data_collection_file_create_time", "0");
        // A non-numeric stored value makes parseLong throw NumberFormatException, which reaches
        // the caller.
        long nCreateTime = Long.parseLong(strCreateTime);

        return System.currentTimeMillis() - nCreateTime;
    }

    /**
     * Element ids for IM screens, in "module|element" form with "|" as the separator.
     */
    public static class IMElement{
        public static final String CHAT_MESSAGE = "message|chat_message";

        public static final String XIAOYOU_IM_NAV = "xiaoyou|im_nav";
        public static final String XIAOYOU_IM_MESSAGE = "xiaoyou|im_message";
        public static final String XIAOYOU_WAKEUP = "xiaoyou|wakeup";

        //日程，任务，会议群聊
        public static final String SCHEDULE_CHAT_MORE = "schedule|chat_more";
        public static final String TASK_CHAT_MORE = "task|chat_more";
        public static final String MEETING_CHAT_MORE = "meeting|chat_more";

    }

    /**
     * Element ids for app entries, in the same "app|kind" form.
     */
    public static class AppElement{
        public static final String APP_WEB = "app|web";
        public static final String APP_IM = "app|im";
        public static final String APP_ORIGINAL = "app|original";

    }

    /**
     * Contacts home element ids, built once at class initialization as element + "|" + position,
     * such as "search_box|contacts_home_top".
     */
    public static class ContactsElement{
        public static final String HOME_SEARCH_BOX = getHomeTopElement(Element.SEARCH_BOX);
        public static final String HOME_MY_TEAMS = getHomeTopElement(Element.MY_TEAMS);
        public static final String HOME_MY_GROUPS = getHomeTopElement(Element.MY_GROUPS);
        public static final String HOME_MY_FRIENDS = getHomeTopElement(Element.MY_FRIENDS);
        public static final String HOME_ORGANIZATION = getHomeTopElement(Element.ORGANIZATION);
        public static final String HOME_COMMONTEL = getHomeTopElement(Element.COMMON_TEL);
        public static final String HOME_SUBSCRIBE_ACCOUNTS = getHomeTopElement(Element.SUBSCRIBE_ACCOUNTS);

        public static final String HOME_SPECIAL_FOLLOW = getHomeTopElement(Element.SPECIAL_FOLLOW);


        private static String getHomeTopElement(String element) {
            return new StringBuilder().append(element).append("|").append(Position.CONTACTS_HOME_TOP).toString();
        }

        private static class Element{
            public static final String SEARCH_BOX = "search_box";
            public static final String MY_TEAMS = "my_teams";
            public static final String MY_GROUPS = "my_groups";
            public static final String MY_FRIENDS = "my_friends";
            public static final String ORGANIZATION = "organization";
            public static final String COMMON_TEL = "common_tel";
            public static final String SUBSCRIBE_ACCOUNTS = "subscribe_accounts";

            /**
             * The special-follow entry is sent as "my_vip".
             */
            public static final String SPECIAL_FOLLOW = "my_vip";
        }

        private static class Position{
            public static final String CONTACTS_HOME_TOP = "contacts_home_top";
        }
    }


}
