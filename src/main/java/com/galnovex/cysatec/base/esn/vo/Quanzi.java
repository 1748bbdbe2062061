/*
 * Value object for one entry deserialized from JSON with Gson, where @SerializedName binds the
 * snake_case keys qz_id, qz_name, short_name and online_edit_isopen. Many flags are kept as raw
 * ints and read through boolean accessors. Some of those accessors are true for any positive value
 * and others only for exactly 1, so the rule differs by field. Entries nest through subChildren
 * into a tree. equals and hashCode compare the whole subtree plus a nested WaterMark and leave out
 * only the isChecked selection flag, so toggling selection never changes equality or the hash.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Quanzi {

    @SerializedName("qz_id")
    private int qzId;

    @SerializedName("qz_name")
    private String qzName;

    @SerializedName("short_name")
    private String shortName;

    /**
     * Raw int flag; isMainQz() treats any value above 0 as true, so 1 and 2 both read as the main
     * entry while 0 or a negative value does not.
     */
    private int isMainQz;

    /**
     * Same rule as isMainQz: isOuter() is true for any positive value.
     */
    private int isOuter;

    /**
     * Starts true, so an instance made through the no-arg constructor keeps true unless
     * setJumpToMain or the input sets it to false.
     */
    private boolean jumpToMain = true;
    /**
     * 当前选中状态
     */
    private boolean isChecked;

    /**
     * Child entries of the same type; null until something sets it. equals and hashCode walk into
     * every child, so comparing two roots compares their whole trees.
     */
    private List<Quanzi> subChildren;

    /**
     * Separate id from qzId; both take part in equality, so two objects with the same qzId but
     * different instance ids are not equal.
     */
    private int qz_instance_id;
    /**
     * true表示是用户默认空间
     */
    private boolean isDefault;
    /**
     * true表示是云帐号空间,false表示caas空间
     */
    private boolean isRed;
    /**
     * true表示是管理员空间，false表示普通用户空间
     */
    private boolean isAdmin;
    // 水印方式
    private WaterMark watermark;

    private boolean isMarker;
    // 是否动态类型企业
    private boolean isFeedType;

    //水印的显示
    private int iswatermark;

    private String feedMarkerText;

    private int isSaleSpace;//是否是销售空间（0否1是）

    private int isOrgSub;//该企业可否创建组织子空间（0否1是）

    /**
     * 0, 1 and 2 select isSpace, isDiworkGroup and isDiworkCompany; any other value makes all
     * three return false.
     */
    private int diworkType;
    /**
     * 租户编码
     */
    private String tenantId;
    
    // 发现动态是否展示水印 0:否 1:是
    private int feedwatermark;
    
    //产品线
    private String productLineCode;
    
    /**
     * Exposed only as the raw int; no boolean accessor interprets it here.
     */
    @SerializedName("online_edit_isopen")
    private int onlineEditIsopen;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public WaterMark getWatermark() {
        return watermark;
    }
    public void setWatermark(WaterMark watermark) {
        this.watermark = watermark;
    }

    public boolean isMarker() {
        return isMarker;
    }

    public void setMarker(boolean marker) {
        isMarker = marker;
    }

    public String getFeedMarkerText() {
        return feedMarkerText;
    }

    public void setFeedMarkerText(String feedMarkerText) {
        this.feedMarkerText = feedMarkerText;
    }

    public boolean isJumpToMain() {
        return jumpToMain;
    }

    public void setJumpToMain(boolean jumpToMain) {
        this.jumpToMain = jumpToMain;
    }

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public String getQzName() {
        return qzName;
    }

    public void setQzName(String qzName) {
        this.qzName = qzName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Uses > 0 rather than == 1, unlike isShowWaterMark and isSaleSpace.
     */
    public boolean isMainQz() {
        return isMainQz > 0;
    }

    public void setIsMainQz(int isMainQz) {
        this.isMainQz = isMainQz;
    }

    public boolean isOuter() {
        return isOuter > 0;
    }

    public void setIsOuter(int isOuter) {
        this.isOuter = isOuter;
    }

    public List<Quanzi> getSubChildren() {
        return subChildren;
    }

    public void setSubChildren(List<Quanzi> subChildren) {
        this.subChildren = subChildren;
    }

    public int getQz_instance_id() {
        return qz_instance_id;
    }

    public void setQz_instance_id(int qz_instance_id) {
        this.qz_instance_id = qz_instance_id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Reads isRed; setRed is the matching setter despite the different name.
     */
    public boolean isOnCloudAccount() {
        return isRed;
    }

    public void setRed(boolean red) {
        isRed = red;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean _isAdmin) {
        isAdmin = _isAdmin;
    }

    /**
     * True only for exactly 1: a value of 2 gives false here, while the same 2 in isMainQz would
     * give true. The field has a setter but no raw getter.
     */
    public boolean isShowWaterMark() {
        return iswatermark == 1;
    }

    public boolean isFeedType() {
        return isFeedType;
    }

    public void setFeedType(boolean feedType) {
        isFeedType = feedType;
    }

    public void setIswatermark(int iswatermark) {
        this.iswatermark = iswatermark;
    }

    public boolean isSaleSpace() {
        return isSaleSpace == 1;
    }

    public void setIsSaleSpace(int isSaleSpace) {
        this.isSaleSpace = isSaleSpace;
    }

    public boolean isOrgSub() {
        return isOrgSub == 1;
    }

    public void setIsOrgSub(int isOrgSub) {
        this.isOrgSub = isOrgSub;
    }

    public int getDiworkType() {
        return diworkType;
    }

    public void setDiworkType(int type) {
        this.diworkType = type;
    }

    public boolean isDiworkGroup() {
        return diworkType == 1;
    }

    public boolean isDiworkCompany() {
        return diworkType == 2;
    }

    /**
     * Example: diworkType 0 gives true here and false from the two methods above; a value of 3
     * gives false from all three.
     */
    public boolean isSpace() {
        return diworkType == 0;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
    
    public void setFeedwatermark(int feedwatermark) {
        this.feedwatermark = feedwatermark;
    }
    
    public int getFeedwatermark() {
        return feedwatermark;
    }
    
    /**
     * Same exact-1 rule as isShowWaterMark, applied to feedwatermark; getFeedwatermark returns the
     * raw value.
     */
    public boolean isShowFeedWaterMark(){
        return feedwatermark == 1;
    }

    public String getProductLineCode() {
        return productLineCode;
    }

    public void setProductLineCode(String productLineCode) {
        this.productLineCode = productLineCode;
    }

    public int getOnlineEditIsopen() {
        return onlineEditIsopen;
    }

    public void setOnlineEditIsopen(int onlineEditIsopen) {
        this.onlineEditIsopen = onlineEditIsopen;
    }

    /**
     * Checks the exact runtime class, so an instance of a subclass never equals a plain Quanzi.
     * Primitives are compared with ==, and object fields with Objects.equals, which treats two
     * nulls as equal. subChildren and watermark compare by their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Quanzi quanzi = (Quanzi) o;
        return qzId == quanzi.qzId &&
                isMainQz == quanzi.isMainQz &&
                isOuter == quanzi.isOuter &&
                qz_instance_id == quanzi.qz_instance_id &&
                isDefault == quanzi.isDefault &&
                isRed == quanzi.isRed &&
                isAdmin == quanzi.isAdmin &&
                isFeedType == quanzi.isFeedType &&
                iswatermark == quanzi.iswatermark &&
                isSaleSpace == quanzi.isSaleSpace &&
                isOrgSub == quanzi.isOrgSub &&
                isMarker == quanzi.isMarker &&
                diworkType == quanzi.diworkType &&
                feedwatermark == quanzi.feedwatermark&&
                jumpToMain == quanzi.jumpToMain&&
                Objects.equals(qzName, quanzi.qzName) &&
                Objects.equals(shortName, quanzi.shortName) &&
                Objects.equals(subChildren, quanzi.subChildren) &&
                Objects.equals(feedMarkerText, quanzi.feedMarkerText) &&
                Objects.equals(tenantId, quanzi.tenantId) &&
                Objects.equals(productLineCode, quanzi.productLineCode) &&
                Objects.equals(watermark, quanzi.watermark) &&
                onlineEditIsopen == quanzi.onlineEditIsopen;
    }
    /**
     * Hashes the same 23 fields that equals compares, so equal objects get equal hashes. isChecked
     * is left out of both, so selecting or deselecting an entry held in a hash-based collection
     * does not move it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(qzId, qzName, shortName, isMainQz, isOuter, subChildren, qz_instance_id, isDefault, isRed, isAdmin, isFeedType, iswatermark, isSaleSpace, isOrgSub, isMarker, feedMarkerText, diworkType, tenantId, feedwatermark, productLineCode ,watermark,jumpToMain, onlineEditIsopen);
    }

    /**
     * 水印方式, json 转成bean
     */
    public class WaterMark{
        /**
         * Four int settings for watermark display. WaterMark is a non-static inner class, so each
         * instance needs an enclosing Quanzi to be constructed.
         */
        private int addressbook;
        private int feed;
        private int file;
        private int announce;

        /**
         * Compares only the four ints and never the enclosing Quanzi, so watermarks from different
         * entries with equal settings are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            WaterMark waterMark = (WaterMark) o;
            return addressbook == waterMark.addressbook &&
                    feed == waterMark.feed &&
                    file == waterMark.file &&
                    announce == waterMark.announce;
        }

        @Override
        public int hashCode() {
            return Objects.hash(addressbook, feed, file, announce);
        }

        public int getAddressbook() {
            return addressbook;
        }

        public void setAddressbook(int addressbook) {
            this.addressbook = addressbook;
        }

        public int getFeed() {
            return feed;
        }

        public void setFeed(int feed) {
            this.feed = feed;
        }

        public int getFile() {
            return file;
        }

        public void setFile(int file) {
            this.file = file;
        }

        public int getAnnounce() {
            return announce;
        }

        public void setAnnounce(int announce) {
            this.announce = announce;
        }

    }
}
