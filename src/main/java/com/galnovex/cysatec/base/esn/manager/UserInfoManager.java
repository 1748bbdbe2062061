/*
 * Keeps one process-wide record of the signed-in user, the current space and the exclusive server
 * details, and mirrors every change to private shared preferences so that the constructor can read
 * it back in a new process. Setters first change the in-memory field and then write it through
 * putString as Gson JSON, or remove the key when the value is null. Readers only touch memory. The
 * space list is stored as a JSON array of qz_id, qz_name and short_name objects, built from Quanzi
 * entries and read back as QuanziData. Every public method is synchronized on the instance, so
 * each update runs to the end before another public method starts.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.data.QuanziData;
import com.galnovex.cysatec.base.esn.vo.LoginInfo;
import com.galnovex.cysatec.base.esn.vo.Quanzi;
import com.galnovex.cysatec.base.esn.vo.SwitchQz;
import com.selrivo.youpu.workbench.model.ExclusiveInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The signed-in user and the current space (qz): ids, token, names, the space list, and the
 * exclusive (private cloud) domain, user, yht token and app path. Everything is kept in memory and
 * mirrored to the "esn_user_info" shared preferences, so it survives a restart.
 * <p>
 * Without a signed-in user, {@link #getMuserId()} and {@link #getQzId()} return -1 and the
 * string getters return "".
 */
public class UserInfoManager {

    /**
     * Name of the whole preferences file. logout clears the entire file, so any key written here
     * is removed with the session.
     */
    private static final String PREFS_NAME = "esn_user_info";
    private static final String KEY_LOGIN_INFO = "login_info";
    private static final String KEY_QZ_LIST = "qz_list";
    private static final String KEY_LIBRARY_ORG_ID = "library_org_id";
    private static final String KEY_EXCLUSIVE_DOMAIN = "exclusive_domain";
    private static final String KEY_EXCLUSIVE_IP_INFO = "exclusive_ip_info";
    private static final String KEY_EXCLUSIVE_USER_INFO = "exclusive_user_info";
    private static final String KEY_EXCLUSIVE_YHT_INFO = "exclusive_yht_info";
    private static final String KEY_EXCLUSIVE_APP_PATH = "exclusive_app_path";

    /** Value of the ids when nobody is signed in. */
    private static final int NO_ID = -1;

    /**
     * Created lazily by getInstance. It is volatile so that the double-checked lock always
     * publishes a fully constructed instance to other threads.
     */
    private static volatile UserInfoManager instance;

    private final Gson gson = new Gson();

    /**
     * Null means nobody is signed in, and the getters turn that into -1 or "". setTenantId and the
     * space switch change this object in place, and updateLoginInfo then rewrites it whole.
     */
    private LoginInfo loginInfo;
    /**
     * Always replaced with a new list and never modified in place, so a copy handed out by
     * getQzList can't see a later update half done.
     */
    private List<QuanziData> qzList = new ArrayList<>();
    private String libraryOrgId = "";
    private String exclusiveDomain = "";
    private ExclusiveInfo.IpInfo exclusiveIpInfo;
    private ExclusiveInfo.UserInfo exclusiveUserInfo;
    private ExclusiveInfo.YhtInfo exclusiveYhtInfo;
    private String exclusiveAppPath = "";

    /**
     * The unsynchronized outer check avoids taking the class lock on every call once the instance
     * exists. The inner check stops two racing threads from both constructing one.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    private UserInfoManager() {
        // Reads everything back from the preferences. If the application context isn't available
        // yet, load returns early and the fields keep their empty defaults.
        load();
    }

    // ---------------------------------------------------------------- user and space

    /** The signed-in user's details for the current space, or null when nobody is signed in. */
    public synchronized LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /** Signs a user in (or out with null) and saves it. */
    public synchronized void setLoginInfo(LoginInfo info) {
        loginInfo = info;
        updateLoginInfo();
    }

    /** Saves the current login info after its fields were changed in place. */
    public synchronized void updateLoginInfo() {
        // A null login info removes the key instead of storing the text "null", so load reads it
        // back as nobody signed in.
        putString(KEY_LOGIN_INFO, loginInfo == null ? null : gson.toJson(loginInfo));
    }

    /** Member id of the user in the current space, or -1. */
    public synchronized int getMuserId() {
        return loginInfo == null ? NO_ID : loginInfo.getMuid();
    }

    /** Id of the current space, or -1. */
    public synchronized int getQzId() {
        return loginInfo == null ? NO_ID : loginInfo.getQzId();
    }

    public synchronized String getQzName() {
        return loginInfo == null ? "" : nonNull(loginInfo.getQzName());
    }

    public synchronized String getAccessToken() {
        return loginInfo == null ? "" : nonNull(loginInfo.getAccessToken());
    }

    public synchronized String getYhtAccessTokenVersion() {
        return loginInfo == null ? "" : nonNull(loginInfo.getYhtAccessTokenVersion());
    }

    /** Tenant of the current space, as the yht user info reports it. */
    public synchronized void setTenantId(String tenantId) {
        // Without a signed-in user there is nothing to attach the tenant to, so the call is
        // ignored instead of creating an empty LoginInfo.
        if (loginInfo == null) {
            return;
        }
        loginInfo.setTenantId(tenantId);
        updateLoginInfo();
    }

    /** Whether the user is a dealer in the current space. */
    public synchronized boolean isDealerSpace() {
        // Compares the role as a string. switchSpaceAndSaveUserInfo stores it as the decimal text
        // of the numeric role the server sends.
        return loginInfo != null && LoginInfo.QZ_USER_ROLE_DEALER.equals(loginInfo.getQz_user_type());
    }

    /** Whether the user administers the current (dealer) space. */
    public synchronized boolean isDealerSpaceAdmin() {
        return loginInfo != null && loginInfo.isAdmin();
    }

    /** The spaces of the user, as last reported by the space list. */
    public synchronized List<QuanziData> getQzList() {
        // Returns a read-only copy, so callers can neither change the stored list nor observe a
        // later replacement.
        return Collections.unmodifiableList(new ArrayList<>(qzList));
    }

    /**
     * Keeps the space list the server sent and takes the current space's name from it, since the
     * name may have been changed on the server.
     */
    public synchronized void updateCurrentQzName(List<Quanzi> quanzis) {
        // A null list leaves both the saved list and the name unchanged. An empty list, by
        // contrast, clears the saved list.
        if (quanzis == null) {
            return;
        }
        // Null entries are skipped. Each Quanzi goes through toJson, which uses the same three
        // keys that qzListToJson writes, so the list load reads back has the same shape.
        List<QuanziData> list = new ArrayList<>();
        for (Quanzi quanzi : quanzis) {
            if (quanzi != null) {
                list.add(new QuanziData(toJson(quanzi)));
            }
        }
        qzList = list;
        putString(KEY_QZ_LIST, qzListToJson(list));

        // The list is kept even when nobody is signed in; only the name update needs a user.
        if (loginInfo == null) {
            return;
        }
        // The search also descends into sub-spaces. For example, a current space 12 that is a
        // sub-space of 3 is found through 3's sub children.
        Quanzi current = findQz(quanzis, loginInfo.getQzId());
        // Saves only when the server's name is non-empty and differs from the stored one, so an
        // unchanged list causes no preference write.
        if (current != null && !TextUtils.isEmpty(current.getQzName())
                && !current.getQzName().equals(loginInfo.getQzName())) {
            loginInfo.setQzName(current.getQzName());
            updateLoginInfo();
        }
    }

    /**
     * Makes the space the server just switched to the current one: its id and name, and the
     * user's role and flags in it as the switch answer reports them. Then saves.
     */
    public synchronized void switchSpaceAndSaveUserInfo(Quanzi quanzi, SwitchQz switchQz) {
        // Without a space nothing changes. Without a login info, a new one is created, so a switch
        // can also begin a session.
        if (quanzi == null) {
            return;
        }
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
        }
        loginInfo.setQzId(quanzi.getQzId());
        // The Quanzi's name is only the default; a non-empty name in the switch answer overrides
        // it below.
        loginInfo.setQzName(quanzi.getQzName());
        loginInfo.setQz_instance_id(quanzi.getQz_instance_id());
        // An empty tenant in the space keeps the tenant that is already stored.
        if (!TextUtils.isEmpty(quanzi.getTenantId())) {
            loginInfo.setTenantId(quanzi.getTenantId());
        }
        if (switchQz != null) {
            if (!TextUtils.isEmpty(switchQz.getQzname())) {
                loginInfo.setQzName(switchQz.getQzname());
            }
            // Any isadmin value above zero counts as admin.
            loginInfo.setAdmin(switchQz.getIsadmin() > 0);
            loginInfo.setLeftDay(switchQz.getLeftDay());
            loginInfo.setLeftDayAlter(switchQz.getLeftDayAlter());
            // Only exactly 1 turns the flag on; every other value turns it off.
            loginInfo.setQzQcShow(switchQz.getQzQcShow() == 1);
            loginInfo.setQz_state(switchQz.getQz_state());
            // Stored as text so that isDealerSpace can compare it with
            // LoginInfo.QZ_USER_ROLE_DEALER.
            loginInfo.setQz_user_type(String.valueOf(switchQz.getQz_user_type()));
            // Falls back to the Quanzi's instance id when the answer's value is empty or not a
            // number. For example, " 42 " is trimmed and gives 42, while "x" keeps the Quanzi's
            // value.
            loginInfo.setQz_instance_id(parseInt(switchQz.getQz_instance_id(), quanzi.getQz_instance_id()));
            // An empty or unparsable pattern keeps the value already stored.
            loginInfo.setPattern(parseInt(switchQz.getPattern(), loginInfo.getPattern()));
            loginInfo.setIsJoinIntegratedQz(switchQz.getIsJoinIntegratedQz());
            loginInfo.setIsOnIntegrated(switchQz.getIsOnIntegrated());
            loginInfo.setIsOnCloudAccount(switchQz.getIsOnCloudAccount());
            loginInfo.setIsOnFeedType(switchQz.getIsOnFeedType());
            loginInfo.setDiworkType(switchQz.getDiworkType());
            // An empty version in the answer keeps the token version that is already stored.
            if (!TextUtils.isEmpty(switchQz.getYhtAccessTokenVersion())) {
                loginInfo.setYhtAccessTokenVersion(switchQz.getYhtAccessTokenVersion());
            }
        }
        // Saved once, after every field is set, so the preferences never hold a half-switched
        // space.
        updateLoginInfo();
    }

    /** Organisation id sent with the document library requests. */
    public synchronized String getLibraryOrgId() {
        return libraryOrgId;
    }

    /**
     * Forgets the user (for example when the server reports the account signed in elsewhere):
     * login info, space list and exclusive info, in memory and in the preferences.
     */
    public synchronized void logout() {
        loginInfo = null;
        qzList = new ArrayList<>();
        libraryOrgId = "";
        exclusiveDomain = "";
        exclusiveIpInfo = null;
        exclusiveUserInfo = null;
        exclusiveYhtInfo = null;
        exclusiveAppPath = "";
        // Clearing the whole file removes every key this class writes in one apply, including the
        // library org id that has no setter here.
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    // ---------------------------------------------------------------- exclusive (private cloud)

    /** Domain of the exclusive server, or "". */
    public synchronized String getExclusiveDomain() {
        return exclusiveDomain;
    }

    public synchronized void setExclusiveDomain(String domain) {
        // Stored as "" instead of null, so the getter never returns null.
        exclusiveDomain = nonNull(domain);
        putString(KEY_EXCLUSIVE_DOMAIN, exclusiveDomain);
    }

    public synchronized ExclusiveInfo.IpInfo getExclusiveIpInfo() {
        return exclusiveIpInfo;
    }

    public synchronized void setExclusiveIpInfo(ExclusiveInfo.IpInfo ipInfo) {
        exclusiveIpInfo = ipInfo;
        // Same pattern as the login info: null removes the key, and load then reads it back as
        // null.
        putString(KEY_EXCLUSIVE_IP_INFO, ipInfo == null ? null : gson.toJson(ipInfo));
    }

    public synchronized ExclusiveInfo.UserInfo getExclusiveUserInfo() {
        return exclusiveUserInfo;
    }

    public synchronized void setExclusiveUserInfo(ExclusiveInfo.UserInfo userInfo) {
        exclusiveUserInfo = userInfo;
        putString(KEY_EXCLUSIVE_USER_INFO, userInfo == null ? null : gson.toJson(userInfo));
    }

    public synchronized ExclusiveInfo.YhtInfo getExclusiveYhtInfo() {
        return exclusiveYhtInfo;
    }

    public synchronized void setExclusiveYhtInfo(ExclusiveInfo.YhtInfo yhtInfo) {
        exclusiveYhtInfo = yhtInfo;
        putString(KEY_EXCLUSIVE_YHT_INFO, yhtInfo == null ? null : gson.toJson(yhtInfo));
    }

    /** User id of the exclusive user info, or "". */
    public synchronized String getExclusiveUserId() {
        return exclusiveUserInfo == null ? "" : nonNull(exclusiveUserInfo.getUserId());
    }

    /** Tenant id of the exclusive user info, or "". */
    public synchronized String getExclusiveTenantId() {
        return exclusiveUserInfo == null ? "" : nonNull(exclusiveUserInfo.getTenantId());
    }

    public synchronized void setExclusiveAppPath(String path) {
        exclusiveAppPath = nonNull(path);
        putString(KEY_EXCLUSIVE_APP_PATH, exclusiveAppPath);
    }

    // ---------------------------------------------------------------- persistence

    private SharedPreferences prefs() {
        // The application context may still be null early in start-up. Every caller then skips
        // persistence and keeps only the in-memory value.
        Context context = ESNBaseApplication.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        // A null value removes the key, and load then falls back to its default for that key.
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            // apply writes in the background. The in-memory field is already updated, so readers
            // see the new value at once.
            prefs.edit().putString(key, value).apply();
        }
    }

    private void load() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        // Missing or damaged JSON becomes null through fromJson, which load treats as nobody
        // signed in.
        loginInfo = fromJson(prefs.getString(KEY_LOGIN_INFO, null), LoginInfo.class);
        // qzListFromJson never returns null, so qzList is always a list after load.
        qzList = qzListFromJson(prefs.getString(KEY_QZ_LIST, null));
        libraryOrgId = prefs.getString(KEY_LIBRARY_ORG_ID, "");
        exclusiveDomain = prefs.getString(KEY_EXCLUSIVE_DOMAIN, "");
        exclusiveIpInfo = fromJson(prefs.getString(KEY_EXCLUSIVE_IP_INFO, null), ExclusiveInfo.IpInfo.class);
        exclusiveUserInfo = fromJson(prefs.getString(KEY_EXCLUSIVE_USER_INFO, null), ExclusiveInfo.UserInfo.class);
        exclusiveYhtInfo = fromJson(prefs.getString(KEY_EXCLUSIVE_YHT_INFO, null), ExclusiveInfo.YhtInfo.class);
        exclusiveAppPath = prefs.getString(KEY_EXCLUSIVE_APP_PATH, "");
    }

    private <T> T fromJson(String json, Class<T> type) {
        // Empty or missing text stands for no value.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            // A damaged entry is dropped rather than failing every caller.
            return null;
        }
    }

    /** The keys QuanziData reads. */
    private static JSONObject toJson(Quanzi quanzi) {
        // Null names are written as "", so QuanziData never receives a JSON null for them.
        JSONObject json = new JSONObject();
        try {
            json.put("qz_id", quanzi.getQzId());
            json.put("qz_name", nonNull(quanzi.getQzName()));
            json.put("short_name", nonNull(quanzi.getShortName()));
        } catch (JSONException e) {
            // put only fails on non-finite numbers
        }
        return json;
    }

    /**
     * Serializes the QuanziData kept in memory, using the same keys as toJson, so load rebuilds
     * equal entries.
     */
    private static String qzListToJson(List<QuanziData> list) {
        JSONArray array = new JSONArray();
        for (QuanziData data : list) {
            JSONObject json = new JSONObject();
            try {
                json.put("qz_id", data.getId());
                json.put("qz_name", nonNull(data.getName()));
                json.put("short_name", nonNull(data.getShortName()));
            } catch (JSONException e) {
                continue;
            }
            array.put(json);
        }
        return array.toString();
    }

    private static List<QuanziData> qzListFromJson(String json) {
        List<QuanziData> list = new ArrayList<>();
        // Missing text gives an empty list, never null.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Array items that are not objects are skipped.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new QuanziData(item));
                }
            }
        } catch (JSONException e) {
            // Text that can't be parsed gives an empty list instead of a partial one.
            list.clear();
        }
        return list;
    }

    /** The space with this id, looked up among the spaces and their sub-spaces. */
    private static Quanzi findQz(List<Quanzi> quanzis, int qzId) {
        // The search is depth first: a space's own id is checked before its sub-spaces, and the
        // first match in list order wins.
        if (quanzis == null) {
            return null;
        }
        for (Quanzi quanzi : quanzis) {
            if (quanzi == null) {
                continue;
            }
            if (quanzi.getQzId() == qzId) {
                return quanzi;
            }
            Quanzi sub = findQz(quanzi.getSubChildren(), qzId);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    /**
     * Used for switch fields that arrive as text. Empty or non-numeric input returns the caller's
     * fallback instead of throwing.
     */
    private static int parseInt(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
