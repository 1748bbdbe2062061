/*
 * Describes one app entry that ORMLite stores as a row in the app table, with one column per
 * @DatabaseField and the String id as primary key. Fields without that annotation, such as the
 * unread announcement count, exist only in memory and in Java serialization. Besides plain
 * accessors, getAppIdOrOpenAppId chooses between the table id and the open app id, and appequals
 * compares two lists over a fixed set of fields. The nested Columns class gives column-name
 * strings for building queries.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.Savepoint;
import java.util.List;

/**
 * Model class for an application, stored in the app table.
 */
@DatabaseTable
public class App implements Serializable {
    public static final String TABLE_NAME = "app";
    //控制APP显示与隐藏
    public static final int APP_SHOW = 0;
    private static final int COUNT = 2;
    @DatabaseField
    private String navColor;
    @DatabaseField
    private String tint_color;
    @DatabaseField
    private int status_bar_style;
    @DatabaseField
    private String title_color;
    /**
     * An explicit columnName separates the column name from the Java name. appletPackageType lives
     * in column applet_package_type, so raw queries must use the column string.
     */
    @DatabaseField(columnName = "applet_package_type")
    private String appletPackageType;
    @DatabaseField(columnName = "applet_url")
    private String appletUrl;
    @DatabaseField(columnName = "app_hide_type")
    private int appHideType;
    /**
     * The column name diwork_License_validate is mixed-case. SQLite matches identifiers without
     * regard to case, but Java string comparisons of column names do not.
     */
    @DatabaseField(columnName = "diwork_License_validate")
    private int diworkLicenseValidate;
    /**
     * 最近点击时间
     */
    @DatabaseField(columnName = "last_click_timestamp")
    private long lastClickTimestamp;
    /**
     * 应用夸屏的属性
     */
    @DatabaseField
    private String support_horizontal;
    @DatabaseField
    private String resourceid;
    /**
     * 拼音名称
     */
    @DatabaseField
    private String pinyin;
    /**
     * 简拼
     */
    @DatabaseField
    private String jianpin;
    /**
     * 是否显示
     */
    @DatabaseField
    private String display;
    /**
     * 最高版本
     */
    @DatabaseField
    private String highest_ver;
    /**
     * 图标
     */
    @DatabaseField
    private String icon;
    /**
     * 是否新应用
     */
    @DatabaseField
    private String is_new_first;
    /**
     * 应用name
     */
    @DatabaseField
    private String name;
    /**
     * id
     */
    @DatabaseField(canBeNull = false, id = true)
    private String id;
    /**
     * 所属企业
     */
    @DatabaseField
    private String app_company;
    /**
     * 所属应用类型
     */
    @DatabaseField
    private int app_type;
    /**
     * 所属分类
     */
    @DatabaseField
    private int classify_id;
    /**
     * 显示顺序
     */
    @DatabaseField
    private int display_order;
    /**
     * 排序顺序
     */
    @DatabaseField
    private int display_classify_order;
    /**
     * 最低版本
     */
    @DatabaseField
    private String lowest_ver;
    /**
     * 修改时间
     */
    @DatabaseField
    private String mtime;
    /**
     * 打开应用的权限标示
     */
    @DatabaseField
    private String power;
    /**
     * 所属企业号
     */
    @DatabaseField
    private String qz_id;
    /**
     * app的URL
     */
    @DatabaseField
    private String url;
    /**是否==>自建应用*/
    @DatabaseField
    private String is_increaseapp;
    /**
     * 是否为应用市场应用
     */
    @DatabaseField
    private String is_store;
    /**
     * 扩展id
     */
    @DatabaseField(columnName = "ext_id")
    private String extId;
    /**
     * 应用描述
     */
    @DatabaseField
    private String des;
    /**
     * 内部类型
     */
    @DatabaseField
    private String packagetype;
    @DatabaseField
    private String isv_appid;
    /**
     * 开放应用id
     */
    @DatabaseField
    private String open_appid;
    /**
     * 1：使用本地浏览器打开
     */
    @DatabaseField
    private int isbrowser;
    /**
     * 导航栏是否显示
     */
    @DatabaseField
    private String navShow;
    private static AndroidDatabaseConnection connection;
    private static SQLiteDatabase dbc;
    private static Savepoint savepoint;
    /**
     * 未读公告数量
     */
    private int newAnnounceNum;
    /**
     * 是否在首页显示，0否，1是
     */
    @DatabaseField
    private int is_home;

    /**
     * ORMLite builds each row object through this no-argument constructor and then sets the
     * annotated fields, so it must stay.
     */
    public App() {
    }

    /**
     * Fills the listed fields in one step. Every field not among the parameters, such as pinyin,
     * open_appid or lastClickTimestamp, keeps its default of null or 0. Arguments are positional
     * and many neighbouring parameters are Strings, so swapped arguments still compile.
     */
    public App(int display_classify_order, String app_company, int app_type, int classify_id, String display,
               int display_order, String highest_ver, String icon, String id, int is_home, String lowest_ver,
               String mtime, String name, String navColor, String power, String qz_id, String url,
               String is_increaseapp, String is_store, int newAnnounceNum, int status_bar_style, String tint_color, String title_color) {
        this.display_classify_order = display_classify_order;
        this.app_company = app_company;
        this.app_type = app_type;
        this.classify_id = classify_id;
        this.display = display;
        this.display_order = display_order;
        this.highest_ver = highest_ver;
        this.icon = icon;
        this.id = id;
        this.is_home = is_home;
        this.lowest_ver = lowest_ver;
        this.mtime = mtime;
        this.name = name;
        this.navColor = navColor;
        this.power = power;
        this.qz_id = qz_id;
        this.url = url;
        this.is_increaseapp = is_increaseapp;
        this.is_store = is_store;
        this.des = des;
        this.newAnnounceNum = newAnnounceNum;

        this.status_bar_style = status_bar_style;
        this.tint_color = tint_color;
        this.title_color = title_color;
    }

    public String getApp_company() {
        return this.app_company;
    }

    public void setApp_company(String app_company) {
        this.app_company = app_company;
    }

    public int getApp_type() {
        return this.app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public int getClassify_id() {
        return this.classify_id;
    }

    public void setClassify_id(int classify_id) {
        this.classify_id = classify_id;
    }

    public String getDisplay() {
        return this.display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getDisplay_order() {
        return this.display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getHighest_ver() {
        return this.highest_ver;
    }

    public void setHighest_ver(String highest_ver) {
        this.highest_ver = highest_ver;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * id is the primary key (id = true, canBeNull = false), so it must be set before the object is
     * stored. ORMLite matches on it to find the row to update.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Changing id on a stored object makes later updates target a different row, because the key
     * is what ORMLite matches on.
     */
    public void setId(String id) {
        this.id = id;
    }

    public int getIs_home() {
        return this.is_home;
    }

    public void setIs_home(int is_home) {
        this.is_home = is_home;
    }

    public String getLowest_ver() {
        return this.lowest_ver;
    }

    public void setLowest_ver(String lowest_ver) {
        this.lowest_ver = lowest_ver;
    }

    /**
     * mtime is a String and appequals compares it as text, so "1" and "01" count as different.
     */
    public String getMtime() {
        return this.mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public String getPower() {
        return this.power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getQz_id() {
        return this.qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_increaseapp() {
        return is_increaseapp;
    }

    public void setIs_increaseapp(String is_increaseapp) {
        this.is_increaseapp = is_increaseapp;
    }

    public String getIs_store() {
        return is_store;
    }

    public void setIs_store(String is_store) {
        this.is_store = is_store;
    }

    public int getNewAnnounceNum() {
        return this.newAnnounceNum;
    }

    public void setNewAnnounceNum(int newAnnounceNum) {
        this.newAnnounceNum = newAnnounceNum;
    }

    public String getDes() {
        return this.des;
    }

    public void setDes(String des) {
        this.des = des;
    }
    public int getStatusBarStyle() {
        return status_bar_style;
    }

    public void setStatus_bar_style(int status_bar_style) {
        this.status_bar_style = status_bar_style;
    }

    public String getTint_color() {
        return tint_color;
    }

    public void setTint_color(String tint_color) {
        this.tint_color = tint_color;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public int getDisplay_classify_order() {
        return display_classify_order;
    }

    public void setDisplay_classify_order(int display_classify_order) {
        this.display_classify_order = display_classify_order;
    }

    public String getIs_new_first() {
        return is_new_first;
    }

    public void setIs_new_first(String is_new_first) {
        this.is_new_first = is_new_first;
    }

    public String getPackagetype() {
        return packagetype;
    }

    public void setPackagetype(String packagetype) {
        this.packagetype = packagetype;
    }

    public String getOpen_appid() {
        return open_appid;
    }

    public void setOpen_appid(String open_appid) {
        this.open_appid = open_appid;
    }

    /**
     * 获取应用ID
     * <p>
     * 1. open_appid为空或为0，返回id
     * 2. open_appid以"-"开头，直接返回open_appid
     * 3. 其他情况返回加上"+"前缀的open_appid
     *
     * @return 返回应用的id
     */
    public String getAppIdOrOpenAppId() {
        // TextUtils.isEmpty treats both null and "" as empty. Those values and "0" all fall back
        // to the table id; for example, open_appid "0" with id "a1" returns "a1".
        if (TextUtils.isEmpty(open_appid) || open_appid.equals("0")) {
            return id;
        } else if (open_appid.startsWith("-")) {
            return open_appid;
        }
        // Any other value gets a plus prefix, so "25" returns "+25". Nothing is trimmed, so " 7"
        // returns "+ 7".
        return "+" + open_appid;
    }

    public int getIsbrowser() {
        return isbrowser;
    }

    public void setIsbrowser(int isbrowser) {
        this.isbrowser = isbrowser;
    }

    public String getNavShow() {
        return navShow;
    }

    public void setNavShow(String navShow) {
        this.navShow = navShow;
    }

    public String getJianpin() {
        return jianpin;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getIsv_appid() {
        return isv_appid;
    }

    public void setIsv_appid(String isv_appid) {
        this.isv_appid = isv_appid;
    }

    public String getResourceid() {
        return resourceid;
    }

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }

    public String getSupportHorizontal() {
        return support_horizontal;
    }

    public void setSupport_horizontal(String support_horizontal) {
        this.support_horizontal = support_horizontal;
    }

    /**
     * lastClickTimestamp is a long column named last_click_timestamp, and it reads 0 until set.
     */
    public long getLastClickTimestamp() {
        return lastClickTimestamp;
    }

    public void setLastClickTimestamp(long lastClickTimestamp) {
        this.lastClickTimestamp = lastClickTimestamp;
    }

    public int getDiworkLicenseValidate() {
        return diworkLicenseValidate;
    }

    public void setDiworkLicenseValidate(int diworkLicenseValidate) {
        this.diworkLicenseValidate = diworkLicenseValidate;
    }

    public String getAppletPackageType() {
        return appletPackageType;
    }

    public void setAppletPackageType(String appletPackageType) {
        this.appletPackageType = appletPackageType;
    }

    public String getAppletUrl() {
        return appletUrl;
    }

    public void setAppletUrl(String appletUrl) {
        this.appletUrl = appletUrl;
    }

    /**
     * appHideType is an int column named app_hide_type that reads 0 until set, the same value as
     * APP_SHOW above.
     */
    public int getAppHideType() {
        return appHideType;
    }

    public void setAppHideType(int appHideType) {
        this.appHideType = appHideType;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    /**
     * Compares two app lists position by position over eight fields: mtime, id, display_order,
     * name, icon, is_home, is_store and url. All other fields, such as colors or pinyin, are
     * ignored. Order matters, so the same apps in a different order give false. For example, two
     * one-item lists that differ only in navColor give true.
     */
    public static boolean appequals(List<App> l1, List<App> l2) {
        // If either list is null the result is false, even when both are null.
        if (l1 == null || l2 == null) {
            return false;
        }
        // A size mismatch ends the check early. Two empty lists pass this check, skip the loop and
        // return true.
        if (l1.size() != l2.size()) {
            return false;
        }
        for (int i = 0; i < l1.size(); i++) {
            // String fields are compared by calling equals on l1's value. A null mtime, id, name,
            // icon, is_store or url in l1 therefore throws NullPointerException, while a null only
            // in l2 just gives false.
            if (!l1.get(i).getMtime().equals(l2.get(i).getMtime())) {
                return false;
            }
            if (!l1.get(i).getId().equals(l2.get(i).getId())) {
                return false;
            }
            // display_order and is_home are ints, so they are compared with != and can never be
            // null.
            if (l1.get(i).getDisplay_order() != l2.get(i).getDisplay_order()) {
                return false;
            }
            if (!l1.get(i).getName().equals(l2.get(i).getName())) {
                return false;
            }
            if (!l1.get(i).getIcon().equals(l2.get(i).getIcon())) {
                return false;
            }
            if (l1.get(i).getIs_home() != l2.get(i).getIs_home()) {
                return false;
            }
            if (!l1.get(i).getIs_store().equals(l2.get(i).getIs_store())) {
                return false;
            }
            if (!l1.get(i).getUrl().equals(l2.get(i).getUrl())) {
                return false;
            }
        }
        return true;
    }

    public static class PackageType {
        public static final String IUAP = "iuap";
    }

    /**
     * 数据库字段
     */
    public static final class Columns {
        /**
         * Each constant is a plain string for building queries. It names a real column only where
         * it equals the field's columnName or, when there is none, the field name, as ID, MTIME
         * and NAME do.
         */
        public static final String ID = "id";
        public static final String MTIME = "mtime";
        public static final String ICON = "icon";
        public static final String NAME = "name";
        /**
         * navcolor equals the field name navColor, which is also that field's column name.
         */
        public static final String navcolor = "navColor";
        public static final String TINTCOLOR = "tintColor";
        public static final String STATUSBARSTYLE = "statusBarStyle";
        public static final String TITLECOLOR = "titleColor";
        public static final String APP_TYPE = "app_type";
        public static final String CLASSIFY_ID = "classify_id";
        public static final String DISPLAY_ORDER = "display_order";
        public static final String URL = "url";
        public static final String POWER = "power";
        public static final String DISPLAY = "display";
        public static final String IS_HOME = "is_home";
        public static final String DES = "des";
        public static final String APP_COMPANY = "app_company";
        public static final String QZ_ID = "qz_id";
        public static final String HIGHEST_VER = "highest_ver";
        public static final String LOWEST_VER = "lowest_ver";
        public static final String IS_INCREASEAPP = "is_increaseapp";
        public static final String IS_STORE = "is_store";
        public static final String JIANPIN = "jianpin";
        public static final String PINYIN = "pinyin";
        public static final String ISV_APPID = "isv_appid";
        public static final String CLASSIFY_INNER_DISPLAY_ORDER = "classify_inner_display_order";
        /**
         * LAST_CLICK_TIMESTAMP and APP_HIDE_TYPE repeat the columnName values from the annotations
         * above, so a change on one side must be made on the other too.
         */
        public static final String LAST_CLICK_TIMESTAMP = "last_click_timestamp";
        public static final String APP_HIDE_TYPE = "app_hide_type";
    }

}
