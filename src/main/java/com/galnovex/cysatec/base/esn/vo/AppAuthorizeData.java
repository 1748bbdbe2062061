/*
 * Models an authorization response that extends BaseRespBean and adds a hash string and a nested
 * AppAuthorizeInfo payload. AppAuthorizeInfo holds mostly strings, plus an int open app id, an int
 * permission flag and a string array. The @SerializedName annotations show that Gson maps JSON
 * onto these fields: most keys match the field names and two are renamed. Only getHasPower
 * interprets a value; every other accessor stores or returns its field unchanged.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppAuthorizeData extends BaseRespBean {

    //返回信息（hash）
    private String hash;
    //返回数据（data）
    private AppAuthorizeInfo data;


    /**
     * hash is stored as given; nothing here checks it against data.
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }


    /**
     * data stays null until setData runs or Gson fills it, and getData then returns null.
     */
    public void setData(AppAuthorizeInfo data) {
        this.data = data;
    }

    public AppAuthorizeInfo getData() {
        return data;
    }

    /**
     * App 授权实体类
     */
    public static class AppAuthorizeInfo implements Serializable {
        /**
         * 等待处理兑换
         */
        private String rain_tosend;
        /**
         * 红包明细
         */
        private String rain_detail;
        /**
         * 开放应用id
         */
        private int openapp_id;
        /**
         * 业务单位
         */
        private String unit;
        /**
         * 返回兑换信息
         */
        private String api_user;
        /**
         * 返回用户详情
         */
        private String user_detail;
        /**
         * 发放红包
         */
        private String send_user;
        /**
         * 发放群组红包
         */
        private String send_group;
        /**
         * 红包兑换详情
         */
        private String detail_user;
        /**
         * 群组兑换详情
         */
        private String detail_group;
        /**
         * 是否有操作权限 1 有 0 无
         */
        private int hasPower;
        /**
         * 权限群组数据
         */
        private String[] power_qz_list;
        /**
         * 返回账号管理
         */
        private String account_detail;
        /**
         * 请求兑换用户/群组
         */
        private String exchange_center;
        /**
         * 活动详情 web地址
         */
        @SerializedName("act_detail")
        private String actDetail;
        /**
         * 温馨提示 web地址
         */
        @SerializedName("warm_detail")
        private String warmDetail;

        /**
         * This string and the other String entries below are stored and returned unchanged. Gson
         * leaves a field null when the JSON lacks its key.
         */
        public String getRain_tosend() {
            return rain_tosend;
        }

        public void setRain_tosend(String rain_tosend) {
            this.rain_tosend = rain_tosend;
        }

        public String getRain_detail() {
            return rain_detail;
        }

        public void setRain_detail(String rain_detail) {
            this.rain_detail = rain_detail;
        }

        /**
         * openapp_id is an int here, while App keeps open_appid as a String, so matching the two
         * needs an explicit conversion.
         */
        public int getOpenapp_id() {
            return openapp_id;
        }

        public void setOpenapp_id(int openapp_id) {
            this.openapp_id = openapp_id;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getApi_user() {
            return api_user;
        }

        public void setApi_user(String api_user) {
            this.api_user = api_user;
        }

        public String getUser_detail() {
            return user_detail;
        }

        public void setUser_detail(String user_detail) {
            this.user_detail = user_detail;
        }

        public String getSend_user() {
            return send_user;
        }

        public void setSend_user(String send_user) {
            this.send_user = send_user;
        }

        public String getSend_group() {
            return send_group;
        }

        public void setSend_group(String send_group) {
            this.send_group = send_group;
        }

        public String getDetail_user() {
            return detail_user;
        }

        public void setDetail_user(String detail_user) {
            this.detail_user = detail_user;
        }

        public String getDetail_group() {
            return detail_group;
        }

        public void setDetail_group(String detail_group) {
            this.detail_group = detail_group;
        }

        /**
         * Converts the stored int to a boolean. Only 1 gives true, so 0, 2 and -1 all give false.
         */
        public boolean getHasPower() {
            return hasPower == 1;
        }

        /**
         * Stores the raw int unchanged; getHasPower converts it when it is read.
         */
        public void setHasPower(int hasPower) {
            this.hasPower = hasPower;
        }

        /**
         * Returns the stored array itself, not a copy, so writing into it changes this object. It
         * returns null when unset.
         */
        public String[] getPower_qz_list() {
            return power_qz_list;
        }

        /**
         * Keeps a reference to the caller's array rather than copying it, so later changes the
         * caller makes show up here.
         */
        public void setPower_qz_list(String[] power_qz_list) {
            this.power_qz_list = power_qz_list;
        }

        public String getAccount_detail() {
            return account_detail;
        }

        public void setAccount_detail(String account_detail) {
            this.account_detail = account_detail;
        }

        public String getExchange_center() {
            return exchange_center;
        }

        public void setExchange_center(String exchange_center) {
            this.exchange_center = exchange_center;
        }

        /**
         * Gson fills actDetail from the JSON key act_detail, and JSON built from this class by
         * Gson also uses act_detail, not actDetail.
         */
        public String getActDetail() {
            return actDetail;
        }

        public void setActDetail(String actDetail) {
            this.actDetail = actDetail;
        }

        /**
         * warmDetail maps to the JSON key warm_detail in both directions, the same way actDetail
         * does.
         */
        public String getWarmDetail() {
            return warmDetail;
        }

        public void setWarmDetail(String warmDetail) {
            this.warmDetail = warmDetail;
        }
    }
}
