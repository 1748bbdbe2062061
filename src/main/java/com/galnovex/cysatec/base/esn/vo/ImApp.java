/*
 * Describes an app entry as an ORMLite table row keyed by id, with fields mapped to columns of the
 * same name unless columnName overrides it. Besides the accessors, getAppIdOrOpenAppId works out
 * which id to pass when the app is opened, preferring open_appid and marking its kind by its first
 * character. Columns and PackageType hold string constants for column names and package types. The
 * full constructor sets 21 fields; isbrowser, isv_appid, support_horizontal,
 * diworkLicenseValidate, appletPackageType, appletUrl and appHideType are set only through their
 * setters.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.Savepoint;

/**
 *IM群聊应用的javabean
 */
@DatabaseTable
public class ImApp implements Serializable {

    /**
     * The primary key is supplied by the caller, not generated, and cannot be null, so id must be
     * set before a row is stored; storing a second object with the same id refers to the same row.
     */
    @DatabaseField(canBeNull = false, id = true)
    private String id;
    /**
     * Without columnName, ORMLite uses the field name as the column, so renaming a field such as
     * app_type or qz_id also renames its column and breaks queries that use the old name.
     */
    @DatabaseField
    private String icon;
    @DatabaseField
    private String name;

    @DatabaseField
    private int app_type;
    @DatabaseField
    private String qz_id;
    @DatabaseField
    private String des;
    @DatabaseField
    private String display;
    @DatabaseField
    private String url;
    @DatabaseField
    private String web_url;
    /**
     * An int column that reads 0 when never set, both in a new object and in the constructor-less
     * path through setters.
     */
    @DatabaseField
    private int is_home;
    @DatabaseField
    private String app_company;
    @DatabaseField
    private String app_status;
    @DatabaseField
    private int classify_id;
    @DatabaseField
    private String packagetype;
    @DatabaseField
    private String ext_id;
    @DatabaseField
    private String open_appid;
    @DatabaseField
    private String nav_color;
    @DatabaseField
    private String nav_show;
    @DatabaseField
    private int status_bar_style;
    @DatabaseField
    private String tint_color;
    @DatabaseField
    private String title_color;
    /**
     * 是否调用系统浏览器
     */
    @DatabaseField
    private int isbrowser;
    /**
     * 第三方应用id
     */
    @DatabaseField
    private String isv_appid;
    /**
     * Kept as a String column, so values stored here are compared as text, not as a boolean.
     */
    @DatabaseField
    private String support_horizontal;
    /**
     * diwork授权验证
     */
    @DatabaseField(columnName = "diwork_License_validate")
    private int diworkLicenseValidate;
    /**
     * 轻程序类型
     */
    @DatabaseField(columnName = "applet_package_type")
    private String appletPackageType;
    /**
     * 轻程序url
     */
    @DatabaseField(columnName = "applet_url")
    private String appletUrl;
    /**
     * 隐藏应用类型
     */
    @DatabaseField(columnName = "app_hide_type")
    private int appHideType;

    /**
     * Column name strings for hand-written queries; ID, NAME, URL, APP_TYPE and QZ_ID equal the
     * default column names of the matching fields above.
     */
    public static final class Columns {
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String URL = "url";
        public static final String APP_TYPE = "app_type";
        public static final String QZ_ID = "qz_id";

        public static final String DISPLAY_ORDER = "display_order";
        public static final String IS_STORE = "is_store";
        public static final String navcolor = "navColor";
    }

    private static SQLiteDatabase dbc;
    private static AndroidDatabaseConnection connection;
    private static Savepoint savepoint;
    private static final int COUNT = 1;
    public static final String TABLE_NAME = "imapp";

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQz_id() {
        return qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public int getIs_home() {
        return is_home;
    }

    public void setIs_home(int is_home) {
        this.is_home = is_home;
    }

    public String getApp_company() {
        return app_company;
    }

    public void setApp_company(String app_company) {
        this.app_company = app_company;
    }

    public String getApp_status() {
        return app_status;
    }

    public void setApp_status(String app_status) {
        this.app_status = app_status;
    }

    public int getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(int classify_id) {
        this.classify_id = classify_id;
    }

    public String getPackagetype() {
        return packagetype;
    }

    public void setPackagetype(String packagetype) {
        this.packagetype = packagetype;
    }

    public String getExt_id() {
        return ext_id;
    }

    public void setExt_id(String ext_id) {
        this.ext_id = ext_id;
    }

    public String getOpen_appid() {
        return open_appid;
    }

    public void setOpen_appid(String open_appid) {
        this.open_appid = open_appid;
    }

    public String getNav_color() {
        return nav_color;
    }

    public void setNav_color(String nav_color) {
        this.nav_color = nav_color;
    }

    public String getNav_show() {
        return nav_show;
    }

    public void setNav_show(String nav_show) {
        this.nav_show = nav_show;
    }

    public int getStatus_bar_style() {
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

    public int getIsbrowser() {
        return isbrowser;
    }

    public void setIsbrowser(int isbrowser) {
        this.isbrowser = isbrowser;
    }

    public String getIsv_appid() {
        return isv_appid;
    }

    public void setIsv_appid(String isv_appid) {
        this.isv_appid = isv_appid;
    }

    public String getSupport_horizontal() {
        return support_horizontal;
    }

    public void setSupport_horizontal(String support_horizontal) {
        this.support_horizontal = support_horizontal;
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

    public int getAppHideType() {
        return appHideType;
    }

    public void setAppHideType(int appHideType) {
        this.appHideType = appHideType;
    }

    /**
     * ORMLite needs a no-argument constructor to build objects from the rows it reads.
     */
    public ImApp() {
        super();
    }

    /**
     * Parameters are positional and mostly Strings, with app_type first and id third, so swapping
     * two String arguments compiles without error and stores values in the wrong columns.
     */
    public ImApp(int app_type, String icon, String id, String qz_id, String des, String display, String name, String url, String web_url, int is_home, String app_company, String app_status,
                 int classify_id, String packagetype, String ext_id, String open_appid, String nav_color, String nav_show, int status_bar_style, String tint_color, String title_color) {
        super();
        this.app_type = app_type;
        this.icon = icon;
        this.id = id;
        this.qz_id = qz_id;
        this.des = des;
        this.display = display;
        this.name = name;
        this.url = url;
        this.web_url = web_url;
        this.is_home = is_home;
        this.app_company = app_company;
        this.app_status = app_status;
        this.classify_id = classify_id;
        this.packagetype = packagetype;
        this.ext_id = ext_id;
        this.open_appid = open_appid;
        this.nav_color = nav_color;
        this.nav_show = nav_show;
        this.status_bar_style = status_bar_style;
        this.tint_color = tint_color;
        this.title_color = title_color;
    }

    /**
     * 获取打开应用传递的id:
     * open_appid优先级高
     * 1,外联应用，有open_appid的话，取open_appid，没有的话，就取id
     * 2,内嵌应用，有open_appid的话，取+open_appid,没有的话，就取id
     */
    public String getAppIdOrOpenAppId() {
        // Null, empty or "0" all count as having no open_appid, so the plain id is returned; for
        // example, open_appid "0" with id "abc" returns "abc".
        if (TextUtils.isEmpty(open_appid) || open_appid.equals("0")) {
            return id;
        } else {
            // A value with a leading minus passes through unchanged, so "-12" returns "-12".
            if (open_appid.startsWith("-")) {//外联
                return open_appid;
            } else {
                // Any other value gets a plus prepended, so "12" becomes "+12" and both kinds
                // start with a sign character.
                return "+" + open_appid;
            }

        }
    }

    /**
     * Known package type strings; IUAP is the only one defined here.
     */
    public static class PackageType {
        /**
         * iuap 应用
         */
        public static final String IUAP = "iuap";
    }
}
