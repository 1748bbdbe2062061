/*
 * Response for the invite permission check: the BaseRespBean fields plus a data object. Gson maps
 * the has_power JSON key onto hasPower, and HasPower.YES and NO give the text values it holds.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 通讯录邀请权限控制响应bean
 */
public class InvitePermissionRespBean extends BaseRespBean {

    /**
     * 邀请权限属性
     */
    public static class HasPower {
        public static final String YES = "1";
        public static final String NO = "0";
    }

    /**
     * Gson leaves this null when the response has no data key, so callers must check it before
     * reading hasPower.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * 0 没有权限      1 有权限
         */
        @SerializedName("has_power")
        private String hasPower;

        public String getHasPower() {
            return hasPower;
        }

        public void setHasPower(String hasPower) {
            this.hasPower = hasPower;
        }
    }
}
