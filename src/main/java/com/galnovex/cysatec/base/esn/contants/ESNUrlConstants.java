/*
 * Holds the server bases and switches that the ESN layer reads, as mutable statics with empty
 * defaults. setServerRoot fills every base from one root in the shape each caller expects, some
 * with a trailing slash and some without. It then has ESNConstants rebuild the URLs derived from
 * these bases. A base assigned directly is not seen there until ESNConstants.refreshUrls runs.
 */
package com.galnovex.cysatec.base.esn.contants;

import android.text.TextUtils;

/**
 * Server bases, keys and switches of the ESN layer. Nothing here is fixed in code: every value
 * starts empty (or false) and is set at start from the app's settings
 * (GlobalConstantsManager.inintESNUrlConstants), either field by field or all bases at once with
 * {@link #setServerRoot(String)}.
 * <p>
 * Separator conventions, as the URL builders in UrlConsts expect them: bases whose paths are
 * passed without a leading "/" end with "/" (ESN_BASE_URL, LIGHT_APP_BASE_URL,
 * RESOURCE_UPDATE_URL, RESOURCE_APP_GRAY_UPDATE_URL, URL_DATACOLLECTION_PREFIX); the others end
 * without one (DEFAULT_ESN_SHORT_SERVLET, DIWORK_SIGN_BASE_URL, DUDU_HOME_URL, JSBRIDGE_LOG,
 * OPEN_API_BASE_URL).
 */
public class ESNUrlConstants {

    /** Debug build: turns logging on by default and shortens some intervals. */
    public static boolean DEBUG = false;

    /** Marketing edition of the app (changes some extras and the badge handling). */
    public static boolean ISYINGXIAO = false;

    /** Value of the "appType" parameter sent with the API calls. */
    public static String APP_TYPE = "";

    /** Whether API parameters are signed with API_SALT. */
    public static boolean API_ENCRYPT = false;

    /** Salt of the API signature; comes from the settings, never from code. */
    public static String API_SALT = "";

    /** DES key of the local HTTP cache files; comes from the settings, never from code. */
    public static String FILE_ENCRYPT_KEY = "";

    /** Value of the "mobileAuth" header sent to the open API. */
    public static String HHT_MOBILE_OAUTH = "";

    /** Base of the ESN server; ESNConstants derives URL_INVOKE, URL_PUB, URL_SIGN from it. */
    public static String ESN_BASE_URL = "";

    /** Short servlet root of the ESN server, without trailing "/". */
    public static String DEFAULT_ESN_SHORT_SERVLET = "";

    /** Base of the attendance sign service, without trailing "/". */
    public static String DIWORK_SIGN_BASE_URL = "";

    /** Base of the DuDu call service, without trailing "/". */
    public static String DUDU_HOME_URL = "";

    /** Full URL of the JS bridge authority check. */
    public static String JSBRIDGE_AUTHORITY_URL = "";

    /** Base where JS bridge logs are pushed, without trailing "/". */
    public static String JSBRIDGE_LOG = "";

    /** Base of the light apps, with trailing "/". */
    public static String LIGHT_APP_BASE_URL = "";

    /** Base of the open API, without trailing "/". */
    public static String OPEN_API_BASE_URL = "";

    /** Base of the resource and plug-in updates, with trailing "/". */
    public static String RESOURCE_UPDATE_URL = "";

    /** Base of the gray-release resource updates, with trailing "/". */
    public static String RESOURCE_APP_GRAY_UPDATE_URL = "";

    /** Base of the data collection and promotion services, with trailing "/". */
    public static String URL_DATACOLLECTION_PREFIX = "";

    /**
     * Points every server base at one server root (scheme, host, port and optional path, for
     * example the "envURL" setting), then rebuilds the derived URLs in ESNConstants. An empty root
     * clears them all.
     */
    public static synchronized void setServerRoot(String root) {
        // Trims spaces and then all trailing slashes, so " root/app// " becomes "root/app". A root
        // made only of spaces or only of slashes ends up empty and clears every base, just like
        // null.
        String r = TextUtils.isEmpty(root) ? "" : trimSlash(root.trim());
        // Empty stays empty, so no base becomes a bare "/".
        String withSlash = r.isEmpty() ? "" : r + "/";
        ESN_BASE_URL = withSlash;
        DEFAULT_ESN_SHORT_SERVLET = r;
        DIWORK_SIGN_BASE_URL = r;
        DUDU_HOME_URL = r;
        // The only field that gets a path of its own; it holds a full URL, not a base.
        JSBRIDGE_AUTHORITY_URL = r.isEmpty() ? "" : r + "/jsbridge/authority";
        JSBRIDGE_LOG = r;
        LIGHT_APP_BASE_URL = withSlash;
        OPEN_API_BASE_URL = r;
        RESOURCE_UPDATE_URL = withSlash;
        RESOURCE_APP_GRAY_UPDATE_URL = withSlash;
        URL_DATACOLLECTION_PREFIX = withSlash;
        // Must run last, after ESN_BASE_URL and URL_DATACOLLECTION_PREFIX are set, or the derived
        // URLs would still hold the previous root.
        ESNConstants.refreshUrls();
    }

    /**
     * Strips every trailing '/', not just one: "a///" gives "a", and an all-slash string gives "".
     */
    private static String trimSlash(String s) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == '/') {
            end--;
        }
        return s.substring(0, end);
    }

    /**
     * No instances; all members are static.
     */
    private ESNUrlConstants() {
    }
}
