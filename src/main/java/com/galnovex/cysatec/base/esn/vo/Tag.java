/*
 * Describes one tag with its approval count, the caller's own approval flag, a note and its member
 * list. Gson @SerializedName maps each snake_case key onto a camelCase field, and the class
 * implements Serializable.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 标签
 *
 */
public class Tag implements Serializable {

    @SerializedName("tag_id")
    private int tagId;
    @SerializedName("tag_name")
    private String tagName;
    /**
     * Initialised to 0, which a deserialized instance keeps when the key is absent.
     */
    @SerializedName("approve_num")
    private int approveNum = 0;// 点赞次数
    /**
     * An int flag rather than a boolean; no method here interprets its values.
     */
    @SerializedName("is_me_approve")
    private int isMeApprove;
    private String describe;// 一些说明
    @SerializedName("member_list")
    private List<TagMemeber> memeberList;
    /**
     * Defaults to the string "0" and keeps it when the key is missing; it is text, not a number.
     */
    @SerializedName("last_member_time")
    private String lastMemberTime = "0";

    public int getTagId() {
        return tagId;
    }

    public String getLastMemberTime() {
        return lastMemberTime;
    }

    public void setLastMemberTime(String lastMemberTime) {
        this.lastMemberTime = lastMemberTime;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getApproveNum() {
        return approveNum;
    }

    public void setApproveNum(int approveNum) {
        this.approveNum = approveNum;
    }

    public int getIsMeApprove() {
        return isMeApprove;
    }

    public void setIsMeApprove(int isMeApprove) {
        this.isMeApprove = isMeApprove;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<TagMemeber> getMemeberList() {
        return memeberList;
    }

    public void setMemeberList(List<TagMemeber> memeberList) {
        this.memeberList = memeberList;
    }
}
