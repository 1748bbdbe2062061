/*
 * Holds one app entry's attributes as a flat set of values, each reached through a getter and
 * setter pair with no logic between them. Field names follow the snake_case and camelCase keys of
 * the incoming data. Only isvAppid carries a Gson @SerializedName, which maps the JSON key
 * isv_appid onto a Java-style name. Most flags and ids are kept as Strings and only five values
 * are ints, so callers must interpret or parse them. Nothing in the class validates, defaults or
 * converts a value.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-arg one leaves every String null and every int 0
 * until a setter or deserializer fills them.
 */
public class TabbarH5AppInfo {
    private String app_company;
    private String app_type;
    private String classify_id;
    /**
     * This flag, like is_home, navShow and supportHorizontal, is a String, so a check against it
     * is a text comparison, not a boolean test.
     */
    private String display;
    /**
     * An absent key leaves 0, which ties with any entry explicitly ordered 0.
     */
    private int display_order;
    /**
     * This bound and lowest_ver are both held as text exactly as received; nothing in the class
     * parses or compares them.
     */
    private String highest_ver;
    private String icon;
    private String id;
    private String is_home;
    private String lowest_ver;
    private String mtime;
    private String name;
    private String navColor;
    private String power;
    private String qz_id;
    private String url;
    private String des;
    private String navShow;
    private String supportHorizontal;
    /**
     * Stored as an int while the neighbouring color fields are Strings; a missing key yields 0.
     */
    private int statusBarStyle;
    private String tintColor;
    private String titleColor;
    private String androidTarget;
    private int display_classify_order;
    private String is_new_first;
    private String packagetype;
    private String open_appid;
    /**
     * A numeric flag, unlike the String flags above; it is 0 when absent.
     */
    private int isbrowser;
    /**
     * The getter and setter names follow this Java name, not the JSON key isv_appid.
     */
    @SerializedName("isv_appid")
    private String isvAppid;
    /**
     * byname and byicon are independent of name and icon; no getter here falls back from one to
     * the other.
     */
    private String byname;
    private String byicon;
    // 未读的公告数目
    private int newAnnounceNum;

    /**
     * The accessors below return and assign fields directly with no copying, trimming or null
     * checks, so a setter can store null and the getter then returns null.
     */
    public String getApp_company() {
        return app_company;
    }

    public void setApp_company(String app_company) {
        this.app_company = app_company;
    }

    public String getApp_type() {
        return app_type;
    }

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

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getNavShow() {
        return navShow;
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

    public int getIsbrowser() {
        return isbrowser;
    }

    public void setIsbrowser(int isbrowser) {
        this.isbrowser = isbrowser;
    }

    public String getIsvAppid() {
        return isvAppid;
    }

    public void setIsvAppid(String isvAppid) {
        this.isvAppid = isvAppid;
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

    public int getNewAnnounceNum() {
        return newAnnounceNum;
    }

    public void setNewAnnounceNum(int newAnnounceNum) {
        this.newAnnounceNum = newAnnounceNum;
    }
}
