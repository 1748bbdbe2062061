/*
 * Wraps a contact's detail payload inside the BaseRespBean envelope, with all detail values in the
 * nested Data class. Data maps snake_case JSON keys onto camelCase fields through Gson
 * @SerializedName. Unannotated fields such as superiorList, extend, subordinateTotal, pinyin,
 * showSuperiorSubordinate and workPhotos match keys spelled exactly like the field. The class only
 * stores values: counts default to 0 and references to null when a key is absent.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取联系人详细信息的返回数据对象
 *
 */
public class UserDetailInfo extends BaseRespBean {

    /**
     * Null until set or deserialized, so callers must check getData() before reading any count.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer UserDetailInfo instance, as reflective
     * deserializers require.
     */
    public static class Data {


        /**
         * Kept as a String here, unlike the int in_qz of TalkMember; this class does no
         * conversion.
         */
        @SerializedName("in_qz")
        private String inQz;

        /**
         * All count fields are ints and read 0 both for a real zero and for a missing key.
         */
        @SerializedName("follow_cnt")
        private int followCnt;
        @SerializedName("fans_cnt")
        private int fansCnt;
        @SerializedName("follow_fans_cnt")
        private int followFansCnt;
        @SerializedName("group_cnt")
        private int groupCnt;
        @SerializedName("speech_cnt")
        private int speechCnt;
        /**
         * A single String despite the list name; any splitting or parsing happens outside this
         * class.
         */
        @SerializedName("speech_list")
        private String speechList;


        @SerializedName("resume_cnt")
        private int resumeCnt; // 基本信息
        @SerializedName("education_cnt")
        private int educationCnt; // 教育背景
        @SerializedName("tag_cnt")
        private int tagCnt; // 标签总数

        /**
         * The element types come from User's nested classes, and the list is filled from the JSON
         * key superiorList.
         */
        private List<User.Superior> superiorList;

        /**
         * The JSON key short_pinyin lands in a field named jianpin, and its accessors use that
         * field name.
         */
        @SerializedName("short_pinyin")
        private String jianpin;

        private List<User.ExtendBean> extend;// 扩展信息;
        /**
         * A plain int count; showSuperiorSubordinate is a separate String flag, and nothing here
         * links the two.
         */
        private int subordinateTotal;
        private String pinyin;

        private String showSuperiorSubordinate;

        /**
         * A single String, not a list; this class does not interpret its format.
         */
        private String workPhotos;

        public String getWorkPhotos() {
            return workPhotos;
        }

        public void setWorkPhotos(String workPhotos) {
            this.workPhotos = workPhotos;
        }

        public int getResumeCnt() {
            return resumeCnt;
        }

        public void setResumeCnt(int resumeCnt) {
            this.resumeCnt = resumeCnt;
        }

        public int getEducationCnt() {
            return educationCnt;
        }

        public void setEducationCnt(int educationCnt) {
            this.educationCnt = educationCnt;
        }

        public int getTagCnt() {
            return tagCnt;
        }

        public void setTagCnt(int tagCnt) {
            this.tagCnt = tagCnt;
        }

        public int getFollowCnt() {
            return followCnt;
        }

        public void setFollowCnt(int followCnt) {
            this.followCnt = followCnt;
        }

        public int getFansCnt() {
            return fansCnt;
        }

        public void setFansCnt(int fansCnt) {
            this.fansCnt = fansCnt;
        }

        public int getFollowFansCnt() {
            return followFansCnt;
        }

        public void setFollowFansCnt(int followFansCnt) {
            this.followFansCnt = followFansCnt;
        }

        public int getSpeechCnt() {
            return speechCnt;
        }

        public void setSpeechCnt(int speechCnt) {
            this.speechCnt = speechCnt;
        }

        public String getSpeechList() {
            return speechList;
        }

        public void setSpeechList(String speechList) {
            this.speechList = speechList;
        }

        public int getGroupCnt() {
            return groupCnt;
        }

        public void setGroupCnt(int groupCnt) {
            this.groupCnt = groupCnt;
        }

        public String getInQz() {
            return inQz;
        }

        public void setInQz(String inQz) {
            this.inQz = inQz;
        }

        public String getShowSuperiorSubordinate() {
            return showSuperiorSubordinate;
        }

        public void setShowSuperiorSubordinate(String showSuperiorSubordinate) {
            this.showSuperiorSubordinate = showSuperiorSubordinate;
        }

        public int getSubordinateTotal() {
            return subordinateTotal;
        }

        public void setSubordinateTotal(int subordinateTotal) {
            this.subordinateTotal = subordinateTotal;
        }

        public List<User.ExtendBean> getExtend() {
            return extend;
        }

        public void setExtend(List<User.ExtendBean> extend) {
            this.extend = extend;
        }

        public List<User.Superior> getSuperiorList() {
            return superiorList;
        }

        public void setSuperiorList(List<User.Superior> superiorList) {
            this.superiorList = superiorList;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getJianpin() {
            return jianpin;
        }

        public void setJianpin(String jianpin) {
            this.jianpin = jianpin;
        }
    }
}
