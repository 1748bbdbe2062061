/*
 * Holds one app plugin record that ORMLite stores as a table row and that can also be passed
 * around as a Serializable. Each row's primary key is an appid joined to a suffix for the plugin
 * kind, so the same app can have one home-page row and one quick-create row. getPluginIdPlus
 * builds that key from appid and type, and getServerPluginId cuts the appid back out of it.
 * getOpenAppIdOrAppid chooses which id is used to launch the app.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.Savepoint;

/***
 * app表，对应webapp页面打开里面列表
 */
@DatabaseTable
public class AppPlugin implements Serializable {

    /**
     * The DatabaseTable annotation gives no tableName, so ORMLite derives the table name from the
     * class name in lower case, which matches this constant.
     */
    public static final String TABLE_NAME = "appplugin";
    //首页展示的应用插件id 后缀
    public static final String PLUGIN_ID_SUFFIX_HOME = "_home_plugin";
    //快速创建展示的应用插件id 后缀
    public static final String PLUGIN_ID_SUFFIX_CREATE = "_create_plugin";
    public static final int APP_SHOW = 0;

    private static final int COUNT = 2;

    private static SQLiteDatabase dbc;
    private static Savepoint savepoint;
    private static AndroidDatabaseConnection connection;

    /***id,生成规格为appId+后缀,首页开放插件用PLUGIN_ID_SUFFIX_HOME,快速创建插件用PLUGIN_ID_SUFFIX_CREATE**/
    @DatabaseField(canBeNull = false, id = true)
    private String id;
    /**
     * Fields annotated without a columnName are stored under their Java field name, for example
     * showtype rather than the underscored text in Columns.SHOW_TYPE.
     */
    @DatabaseField
    private String appid;//服务应用id
    @DatabaseField
    private String name;//应用名称
    @DatabaseField
    private int showtype;//展示类型：1.0 跳转的应用　2.0
    @DatabaseField
    private String counturl;//数字标识的网络地址●
    @DatabaseField
    private String redirecturl;//跳转地址
    @DatabaseField
    private int apptype;//应用类型　0.0 移动应用　1.0　网页应用　2.0
    @DatabaseField
    private String updatetime;//更新时间
    @DatabaseField
    private int display_order;//排序
    @DatabaseField
    private String iconurl;//应用头像
    @DatabaseField
    private int iscountfromserver;//角标数数据是否来自于服务端，默认0，即表示来自客户端。如果是1就表示来自于服务端
    @DatabaseField
    private int count;//角标数
    @DatabaseField
    private String nav_color;
    @DatabaseField
    private String nav_show;
    @DatabaseField
    private String support_horizontal;
    @DatabaseField
    private int statusbar_style;
    @DatabaseField
    private String tint_color;
    @DatabaseField
    private String title_color;
    @DatabaseField
    private String open_appid; //用来启动的appid
    /**
     * 最后一次点击应用时间
     */
    @DatabaseField(columnName = Columns.LAST_CLICK_TIMESTAMP)
    private long lastClickTimestamp;

    /***
     *是否需要对web app鉴权
     */
    @DatabaseField(columnName = "diwork_License_validate")
    private int diworkILicenseValidate;

    /**
     * The column default and the field initializer are both 0, so rows inserted without a type and
     * objects built with the no-argument constructor both count as home-page plugins, since
     * getPluginIdPlus treats every type other than 1 that way.
     */
    @DatabaseField(defaultValue = "0")
    private int type = 0; //应用插件类型 0.应用首页开放插件 1.快速创建插件

    //应用展示方式(0: 应用首页展示,1:快速创建展示,2:应用首页，快速创建均展示)
    @DatabaseField(columnName = Columns.APP_HIDE_TYPE)
    private int appHideType;

    /**
     * No-argument constructor that ORMLite uses to create instances when it reads rows.
     */
    public AppPlugin() {
    }
//应用首页开放插件
    public AppPlugin(String id, String appid, String name, int showtype, String counturl, String redirecturl, int apptype, String updatetime, int display_order, String iconurl, int iscountfromserver, int count, String open_appid, int type, int diworkIlicense, int apphideType) {
        // Home-page plugin variant: the navigation and colour style fields are not set here, so
        // they stay null or 0.
        this.id = id;
        this.appid = appid;
        this.name = name;
        this.showtype = showtype;
        this.counturl = counturl;
        this.redirecturl = redirecturl;
        this.apptype = apptype;
        this.updatetime = updatetime;
        this.display_order = display_order;
        this.iconurl = iconurl;
        this.iscountfromserver = iscountfromserver;
        this.count = count;
        this.open_appid = open_appid;
        this.type = type;
        this.diworkILicenseValidate= diworkIlicense;
        this.appHideType=apphideType;
    }

    //快速创建插件
    public AppPlugin(String id, String appid, String name, int showtype, String counturl, String redirecturl, int apptype, String updatetime, int display_order, String iconurl, int iscountfromserver, int count,
                     String nav_color, String nav_show, String support_horizontal, int statusbar_style, String tint_color, String title_color,
                     int type) {
        // Quick-create plugin variant: it sets the navigation and colour style fields, while
        // diworkILicenseValidate and appHideType stay at 0.
        this.id = id;
        this.appid = appid;
        this.name = name;
        this.showtype = showtype;
        this.counturl = counturl;
        this.redirecturl = redirecturl;
        this.apptype = apptype;
        this.updatetime = updatetime;
        this.display_order = display_order;
        this.iconurl = iconurl;
        this.iscountfromserver = iscountfromserver;
        this.count = count;
        this.open_appid = open_appid;
        this.nav_color = nav_color;
        this.nav_show = nav_show;
        this.support_horizontal = support_horizontal;
        this.statusbar_style = statusbar_style;
        this.tint_color = tint_color;
        this.title_color = title_color;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    /**
     * id is the primary key, and getServerPluginId expects it in the appid-plus-suffix form.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public String getCounturl() {
        return counturl;
    }

    public void setCounturl(String counturl) {
        this.counturl = counturl;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getIscountfromserver() {
        return iscountfromserver;
    }

    public void setIscountfromserver(int iscountfromserver) {
        this.iscountfromserver = iscountfromserver;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public String getSupport_horizontal() {
        return support_horizontal;
    }

    public void setSupport_horizontal(String support_horizontal) {
        this.support_horizontal = support_horizontal;
    }

    public int getStatusbar_style() {
        return statusbar_style;

    }

    public void setStatusbar_style(int statusbar_style) {
        this.statusbar_style = statusbar_style;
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

    public String getOpen_appid() {
        return open_appid;
    }

    public void setOpen_appid(String open_appid) {
        this.open_appid = open_appid;
    }

    public long getLastClickTimestamp() {
        return lastClickTimestamp;
    }

    public void setLastClickTimestamp(long lastClickTimestamp) {
        this.lastClickTimestamp = lastClickTimestamp;
    }

    public int getDiworkILicenseValidate() {
        return diworkILicenseValidate;
    }

    public void setDiworkILicenseValidate(int diworkILicenseValidate) {
        this.diworkILicenseValidate = diworkILicenseValidate;
        }

    public int getAppHideType() {
        return appHideType;
    }

    public void setAppHideType(int appHideType) {
        this.appHideType = appHideType;
    }

    public String getOpenAppIdOrAppid() {
        // Apptype 3 always launches with appid. For other types a non-empty open_appid is used,
        // and null or "" falls back to appid. For example, apptype 1 with open_appid "x" returns
        // "x".
        if (apptype == 3) {//孵化器类型的 传appid
            return appid;
        } else if (!TextUtils.isEmpty(open_appid)) {//如果open_appid存在，就用open_appid
            return open_appid;
        }
        return appid;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing type after construction changes what getPluginIdPlus returns, but the stored id is
     * not rewritten.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取真实appid
     */
    public String getServerPluginId() {
        try {
            // Returns the part of id before its first underscore, so "12_home_plugin" gives "12".
            // An id with no underscore makes indexOf return -1 and substring throws. A null id
            // also throws. Both cases are caught and the method returns the empty string below.
            return id.substring(0, id.indexOf("_"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 生成插件id: appId+后缀,如果type=1,快速创建插件;否则应用首页开放插件
     */
    public String getPluginIdPlus() {
        // Only type 1 gets the create suffix, and 0 or any other value gets the home suffix. For
        // example, appid "12" with type 0 gives "12_home_plugin". A null appid is joined as the
        // text "null".
        if (type == 1) { //创建插件
            return appid + PLUGIN_ID_SUFFIX_CREATE;
        } else {
            return appid + PLUGIN_ID_SUFFIX_HOME;
        }
    }

    /**
     * Column name constants for building queries. Only LAST_CLICK_TIMESTAMP and APP_HIDE_TYPE are
     * tied to fields through columnName. ID, APP_ID, NAME, DISPLAY_ORDER, COUNT and TYPE equal the
     * field names. The other constants contain underscores that the field-named columns do not
     * have.
     */
    public static final class Columns {
        public static final String ID = "id";
        public static final String APP_ID = "appid";
        public static final String NAME = "name";
        public static final String SHOW_TYPE = "show_type";
        public static final String COUNT_URL = "count_url";
        public static final String REDIRECT_URL = "redirect_url";
        public static final String APP_TYPE = "app_type";
        public static final String UPDATE_TIME = "update_time";
        public static final String DISPLAY_ORDER = "display_order";
        public static final String ICON_URL = "icon_url";
        public static final String LAST_CLICK_TIMESTAMP = "last_click_timestamp";
        public static final String IS_COUNT_FROM_SERVER = "is_count_from_server";
        public static final String COUNT = "count";
        public static final String TYPE = "type";
        public static final String APP_HIDE_TYPE = "app_hide_type";//应用展示方式(0: 应用首页展示,1:快速创建展示,2:应用首页，快速创建均展示)
    }
}
