/*
 * Serializable data holder for one app entry, filled from JSON by Gson: most fields map by their
 * own names, and three use SerializedName. Nearly all members are plain getters and setters. Two
 * getters add rules: getApp_type turns an empty type into "1", and getAppIdOrOpenAppId chooses
 * between id and a sign-prefixed open_appid.
 */
package com.selrivo.youpu.workbench.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppDate implements Serializable {

    /**
     * Fallback identifier returned by getAppIdOrOpenAppId when open_appid is empty or "0".
     */
    private String id;
    private String name;
    private String des;
    private String url;
    private String power;
    private String display;
    private String classify_id;
    /**
     * Primitive int fields such as this one stay 0 when the JSON leaves them out.
     */
    private int display_order;
    private String qz_id;
    private String highest_ver;
    private String mtime;
    private String icon;
    private String lowest_ver;
    private int newAnnounceNum;//新的通知公告数量
    private String is_home;
    private String navColor;
    private String navShow;
    private int statusBarStyle;
    private String tintColor;
    private String titleColor;
    private String supportHorizontal;
    private String androidTarget;
    /**
     * Read through getApp_type, which writes "1" here when the field is empty.
     */
    private String app_type;
    private String app_company;//应用提供单位
    private int display_classify_order;
    private String is_new_first;
    private String packagetype;

    /**
     * Defaults to 0, which equals TYPE_UPESN_BROSWER, when the JSON has no value for it.
     */
    private int isbrowser;//打开方式，取值见 TYPE_UPESN_BROSWER / TYPE_SYSTEM_BROSWER
    /**
     * An empty value or "0" counts as unset in getAppIdOrOpenAppId.
     */
    private String open_appid;

    private String byname;
    private String byicon;

    /**
     * Filled from the JSON key isv_appid.
     */
    @SerializedName("isv_appid")
    private String isvAppid;// 应用的ID

    /**
     * Filled from the JSON key last_click_timestamp, and stays 0 when that key is absent.
     */
    @SerializedName("last_click_timestamp")
    private long lastClickTime;//应用最后的点击时间
    private int diworkILicenseValidate;//是否开启调用I发行验证

    private String appletPackageType;//小程序包类型
    private String appletUrl;//自定义内置打开的url

    private int appHideType;//是否隐藏

    /**
     * Filled from the JSON key ext_id.
     */
    @SerializedName("ext_id")
    private String extId;

    /**
     * One of the app_type string values; getApp_type never returns null or empty, so comparing its
     * result with this constant needs no null check.
     */
    public static final String APP_TYPE_YJS = "900";
    /**
     * A value of isbrowser, and also its default, because int fields start at 0.
     */
    public static final int TYPE_UPESN_BROSWER = 0;
    public static final int TYPE_SYSTEM_BROSWER = 1;


    /**
     * The default is stored, not just returned: with app_type null, the first call sets the field
     * to "1" and returns "1", so later serialization carries "1" too.
     */
    public String getApp_type() {
        if (TextUtils.isEmpty(app_type)) {
            app_type = "1";
        }
        return app_type;
    }

    public String getApp_company() {
        return app_company;
    }

    public void setApp_company(String app_company) {
        this.app_company = app_company;
    }

    /**
     * A null or empty value set here is replaced by "1" on the next getApp_type call.
     */
    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getHighest_ver() {
        return highest_ver;
    }

    public void setHighest_ver(String highest_ver) {
        this.highest_ver = highest_ver;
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

    public String getIs_home() {
        return is_home;
    }

    public void setIs_home(String is_home) {
        this.is_home = is_home;
    }

    public String getLowest_ver() {
        return lowest_ver;
    }

    public void setLowest_ver(String lowest_ver) {
        this.lowest_ver = lowest_ver;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getName() {
        return name;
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
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getQz_id() {
        return qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns 0 when the JSON had no count.
     */
    public int getNewAnnounceNum() {
        return newAnnounceNum;
    }

    public void setNewAnnounceNum(int newAnnounceNum) {
        this.newAnnounceNum = newAnnounceNum;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getNavShow() {
        return navShow;
    }

    public int getStatusBarStyle() {
        return statusBarStyle;
    }

    public void setStatusBarStyle(int statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public String getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setNavShow(String navShow) {
        this.navShow = navShow;
    }

    public String getSupportHorizontal() {
        return supportHorizontal;
    }

    public void setSupportHorizontal(String supportHorizontal) {
        this.supportHorizontal = supportHorizontal;
    }

    public String getAndroidTarget() {
        return androidTarget;
    }

    public void setAndroidTarget(String androidTarget) {
        this.androidTarget = androidTarget;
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
     * Compare the result with TYPE_UPESN_BROSWER and TYPE_SYSTEM_BROSWER.
     */
    public int getIsbrowser() {
        return isbrowser;
    }

    public void setIsbrowser(int isbrowser) {
        this.isbrowser = isbrowser;
    }

    public String getByname() {
        return byname;
    }

    public void setByname(String byname) {
        this.byname = byname;
    }

    public String getByicon() {
        return byicon;
    }

    public void setByicon(String byicon) {
        this.byicon = byicon;
    }

    public String getIsvAppid() {
        return isvAppid;
    }

    public void setIsvAppid(String isvAppid) {
        this.isvAppid = isvAppid;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public int getDiworkILicenseValidate() {
        return diworkILicenseValidate;
    }

    public void setDiworkILicenseValidate(int diworkILicenseValidate) {
        this.diworkILicenseValidate = diworkILicenseValidate;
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

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    /**
     * Returns id when open_appid is null, empty or "0"; otherwise it returns open_appid with a
     * sign, so "-12" stays "-12" while "12" becomes "+12".
     */
    public String getAppIdOrOpenAppId() {
        // isEmpty also covers null, so equals("0") is only reached with a non-null value.
        if (TextUtils.isEmpty(open_appid) || open_appid.equals("0")) {
            return id;
        }
        // Only a leading minus is tested; every other value gets a "+" in front of it.
        return open_appid.startsWith("-") ? open_appid : "+" + open_appid;
    }
}
