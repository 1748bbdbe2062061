/*
 * Holds the ESN API's URL bases and the names that build invoke paths. The URL fields are plain
 * mutable statics. The static block fills them when the class loads, and refreshUrls rewrites them
 * whenever a base in ESNUrlConstants changes, so a caller that keeps a URL string keeps the old
 * value. The two enums only supply path segments and task tags; the URL itself is put together
 * from URL_INVOKE, a category value and an interface value.
 */
package com.galnovex.cysatec.base.esn.contants;

import android.text.TextUtils;

/**
 * Constants of the ESN server API: the invoke categories and interfaces that make up an invoke
 * URL (URL_INVOKE + category + "/" + interface + ".json"), the request version, preference keys
 * and the base URLs derived from {@link ESNUrlConstants}.
 * <p>
 * The URL fields are not fixed: they are rebuilt by {@link #refreshUrls()} from the bases in
 * ESNUrlConstants, which the app sets from its settings at start. Each is empty while its base is
 * unset.
 */
public class ESNConstants {

    /**
     * Request version sent as "vercode" with every API call and in the WebView user agent.
     * MAsyncTask re-reads it for each task, so it may be changed at run time.
     */
    public static String VERCODE = "1.0";

    /** Base of the invoke API: ESN_BASE_URL + "rest/"; paths follow without a leading "/". */
    public static String URL_INVOKE = "";

    /** Base of the public API: ESN_BASE_URL + "pub/". */
    public static String URL_PUB = "";

    /** Base of the sign-in service, ending with "/": ESN_BASE_URL + "signin/". */
    public static String URL_SIGN = "";

    /** Base of the data-collection API: URL_DATACOLLECTION_PREFIX + "rest/". */
    public static String URL_DATACOLLECTION = "";

    /** Page of the diary (work log) templates; callers append "?token=...". */
    public static String DIARY_MODEL_URL = "";

    static {
        // Runs once at class load. The fields already hold URLs if the ESNUrlConstants bases were
        // set before this class is first used; otherwise they stay empty until something calls
        // refreshUrls.
        refreshUrls();
    }

    /**
     * Rebuilds the URL fields from the current bases in ESNUrlConstants. The ESNUrlConstants
     * setters call this; call it after assigning a base field directly.
     */
    public static synchronized void refreshUrls() {
        // Reads the base once, so the four URLs below come from the same value even if the field
        // is reassigned meanwhile.
        String esnBase = ESNUrlConstants.ESN_BASE_URL;
        URL_INVOKE = join(esnBase, "rest/");
        URL_PUB = join(esnBase, "pub/");
        URL_SIGN = join(esnBase, "signin/");
        DIARY_MODEL_URL = join(esnBase, "diary/model");
        // Built from a different base, so clearing only ESN_BASE_URL leaves this URL set.
        URL_DATACOLLECTION = join(ESNUrlConstants.URL_DATACOLLECTION_PREFIX, "rest/");
    }

    /** base + path with exactly one "/" between them, or "" when the base is unset. */
    private static String join(String base, String path) {
        // Both null and "" count as unset, so an unset base never yields a relative path such as
        // "rest/".
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        // Example: base "h/esn" with path "rest/" gives "h/esn/rest/", and base "h/esn/" gives the
        // same. Only the last character is checked, so a directly assigned base "h/esn//" gives
        // "h/esn//rest/".
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * Keys of values kept in the app's shared preferences.
     */
    public static final class PrefsConfig {
        /** Whether logging is on; EsnLogger falls back to ESNUrlConstants.DEBUG when unset. */
        public static final String PREFS_KEY_OPEN_LOG = "prefs_key_open_log";
        /** Suffix of the per-user key ("muserId_" + key) for fingerprint unlock. */
        public static final String PREFS_KEY_ENABLE_FINGERPRINT_UNLOCK = "prefs_key_enable_fingerprint_unlock";
        /** Whether the space advertisement still has to be requested. */
        public static final String PREFS_KEY_IS_REQUEST_ADVERTISE = "prefs_key_is_request_advertise";
        /** Time (ms) from which contacts are searched by timestamp. */
        public static final String PREFS_KEY_IS_SEARCH_CONTACTS_BY_TIMESTAMP = "prefs_key_is_search_contacts_by_timestamp";

        private PrefsConfig() {
        }
    }

    /**
     * "first_type" values of the document library requests.
     */
    public static final class LIBRARY_TYPE {
        /** Files of a group. */
        public static final int GROUP = 2;

        private LIBRARY_TYPE() {
        }
    }

    /**
     * First path segment of an invoke URL.
     */
    public enum InvokeRequestCategory {
        AGGREGATION("aggregation"),
        APP("app"),
        DATA("data"),
        FEED("feed"),
        FILESYS("filesys"),
        MESSAGE("message"),
        NEW_SCHEDULE("newschedule"),
        /**
         * The only value in mixed case; it is used exactly as written.
         */
        NLERRORLOG("NLErrorLog"),
        /**
         * The value "qz" differs from the constant name, so callers must use getValue rather than
         * name().
         */
        QUANZI("qz"),
        SCHEDULE("schedule"),
        TOUTIAO("toutiao"),
        USER("user");

        private final String value;

        InvokeRequestCategory(String value) {
            this.value = value;
        }

        /** The path segment, without slashes. */
        public String getValue() {
            return value;
        }
    }

    /**
     * The API interfaces. The value is the path after the category (without the ".json" format
     * suffix); an interface used without a category carries its own category in the value. The
     * constant itself also tags a task, so listeners switch over it.
     */
    public enum RequestInterface {
        ACTION_SEND_MSG("sendMsg"),
        ACTION_SEND_FILE_MSG("sendFileMsg"),
        ACTION_UPLOAD_FILE("upload"),
        ACTION_GET_BIND_DGROUP("getBindDGroup"),
        INVOKE_AGGREGATION_DETAIL("detail"),
        INVOKE_COLLECTION("collect"),
        INVOKE_FEED_REPLY("reply"),
        INVOKE_FEED_SHARE("share"),
        INVOKE_FEED_SPEECH("speech"),
        INVOKE_GET_QZ_INFO_WITH_SWITCH("getQzInfoWithSwitch"),
        /**
         * Joined straight to URL_INVOKE this gives "rest/user/getUserListInQzNew2.json" after the
         * base.
         */
        INVOKE_GET_USER_LIST_IN_QZ_NEW2("user/getUserListInQzNew2"),
        INVOKE_MESSAGE_ADDITIONMESSAGE("additionMessage"),
        INVOKE_MESSAGE_ADDMESSAGE("addMessage"),
        INVOKE_MESSAGE_EDITMESSAGE("editMessage"),
        INVOKE_MESSAGE_REPLYMESSAGE("replyMessage"),
        INVOKE_NLERRORLOG_INSERTLOG("insertLog"),
        /**
         * Shares the value "reply" with INVOKE_FEED_REPLY. The category keeps the two URLs apart,
         * and listeners compare the constants, so the two tasks stay distinct.
         */
        INVOKE_REPLY_SCHEDULE("reply"),
        INVOKE_SCHEDULE_ALL_UPDATE("allUpdate"),
        INVOKE_SCHEDULE_PART_SYNC("partSync"),
        INVOKE_SCHEDULE_PART_UPDATE("partUpdate"),
        INVOKE_TOUTIAO_SAVESHARE("saveShare"),
        INVOKE_TOUTIAO_SAVEUNLIKE("saveUnlike"),
        INVOKE_USER_APP_PUSH_STAT("appPushStat"),
        INVOKE_USER_GET_USER_INFO_IN_QZ("getUserInfoInQz"),
        JS_AUTHORITY_CHECK("jsAuthorityCheck");

        private final String value;

        RequestInterface(String value) {
            this.value = value;
        }

        /** The path of the interface, without leading slash or format suffix. */
        public String getValue() {
            return value;
        }
    }

    /**
     * No instances; all members are static.
     */
    private ESNConstants() {
    }
}
