/*
 * Response bean that extends BaseRespBean and carries int switches and string settings bound from
 * JSON by Gson. Only yhtAccessTokenVersion is renamed with @SerializedName. Under Gson's default
 * naming, every other field binds to the JSON key spelled exactly like the field, so renaming a
 * field changes which key it reads. Every field has a plain getter and setter and no further
 * logic.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

public class SwitchQz extends BaseRespBean {
    /**
     * Read from the JSON key yht_access_token_version.
     */
    @SerializedName("yht_access_token_version")
    private String yhtAccessTokenVersion;
    /**
     * An int field missing from the JSON keeps Java's default 0, so a 0 can mean either that value
     * or that the key was not sent.
     */
    private int qzQcShow;
    private int leftDayAlter;
    private int leftDay;
    private int isadmin;
    private String desc;
    private String qzname;
    private String qz_state;
    private int qz_user_type;
    private String qz_instance_id;

    private int isJoinIntegratedQz;//是否开通企业一体化企知社
    private int isOnIntegrated; //是不是集成租户
    private int isOnCloudAccount;//是否是云账号
    private int isOnFeedType;//是否开启个人信息类型
    private int diworkType;//0 普通版  1 专业版 2 旗舰版
    private String pattern;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(int isadmin) {
        this.isadmin = isadmin;
    }

    public int getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(int leftDay) {
        this.leftDay = leftDay;
    }

    public int getLeftDayAlter() {
        return leftDayAlter;
    }

    public void setLeftDayAlter(int leftDayAlter) {
        this.leftDayAlter = leftDayAlter;
    }

    public int getQzQcShow() {
        return qzQcShow;
    }

    public void setQzQcShow(int qzQcShow) {
        this.qzQcShow = qzQcShow;
    }

    public String getQzname() {
        return qzname;
    }

    public void setQzname(String qzname) {
        this.qzname = qzname;
    }

    public String getQz_state() {
        return qz_state;
    }

    public void setQz_state(String qz_state) {
        this.qz_state = qz_state;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public int getQz_user_type() {
        return qz_user_type;
    }

    public void setQz_user_type(int qz_user_type) {
        this.qz_user_type = qz_user_type;
    }

    public String getQz_instance_id() {
        return qz_instance_id;
    }

    public void setQz_instance_id(String qz_instance_id) {
        this.qz_instance_id = qz_instance_id;
    }

    public int getIsJoinIntegratedQz() {
        return isJoinIntegratedQz;
    }

    public void setIsJoinIntegratedQz(int isJoinIntegratedQz) {
        this.isJoinIntegratedQz = isJoinIntegratedQz;
    }

    public int getIsOnIntegrated() {
        return isOnIntegrated;
    }

    public void setIsOnIntegrated(int isOnIntegrated) {
        this.isOnIntegrated = isOnIntegrated;
    }

    public int getIsOnCloudAccount() {
        return isOnCloudAccount;
    }

    public void setIsOnCloudAccount(int isOnCloudAccount) {
        this.isOnCloudAccount = isOnCloudAccount;
    }

    public void setIsOnFeedType(int isOnFeedType) {
        this.isOnFeedType = isOnFeedType;
    }

    public int getIsOnFeedType() {
        return isOnFeedType;
    }

    public int getDiworkType() {
        return diworkType;
    }

    public void setDiworkType(int diworkType) {
        this.diworkType = diworkType;
    }


    public String getYhtAccessTokenVersion() {
        return yhtAccessTokenVersion;
    }

    public void setYhtAccessTokenVersion(String yhtAccessTokenVersion) {
        this.yhtAccessTokenVersion = yhtAccessTokenVersion;
    }
}
