/*
 * Serializable data holder for a member's profile and activity counts, filled from JSON by Gson
 * using the @SerializedName keys. avatar and duty have no annotation, so their field names are
 * used as keys. toString renders the object back to JSON through GsonUtils. The remaining members
 * are plain getters and setters with no validation.
 */
package com.galnovex.cysatec.base.esn.vo.serialize;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import java.io.Serializable;

public class MyInfo implements Serializable {

    /**
     * Ids and counts are primitive ints, so a key absent from the JSON leaves 0 rather than null.
     */
    @SerializedName("member_id")
    private int memberId;

    @SerializedName("user_id")
    private int userId;

    private String avatar;

    @SerializedName("user_name")
    private String name;

    private String duty;

    @SerializedName("company_info")
    private String companyInfo;

    @SerializedName("speech_count")
    private int speechCount;

    @SerializedName("collect_count")
    private int collectCount;

    @SerializedName("honor_count")
    private int honorCount;

    @SerializedName("schedule_count")
    private int scheduleCount;

    @SerializedName("work_status")
    private String workStatus;//当前状态

    /**
     * Ints stay 0 and strings stay null until a parser or the setters fill them.
     */
    public MyInfo() {
    }

    /**
     * Leaves scheduleCount at 0 and workStatus null; set them separately when building an instance
     * by hand.
     */
    public MyInfo(int memberId, int userId, String avatar, String name,
                  String duty, String companyInfo, int speechCount,
                  int collectCount, int honorCount) {
        this.memberId = memberId;
        this.userId = userId;
        this.avatar = avatar;
        this.name = name;
        this.duty = duty;
        this.companyInfo = companyInfo;
        this.speechCount = speechCount;
        this.collectCount = collectCount;
        this.honorCount = honorCount;
    }

    /**
     * The printed keys and null handling follow whatever Gson configuration GsonUtils applies.
     */
    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(String companyInfo) {
        this.companyInfo = companyInfo;
    }

    public int getSpeechCount() {
        return speechCount;
    }

    public void setSpeechCount(int speechCount) {
        this.speechCount = speechCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getHonorCount() {
        return honorCount;
    }

    public void setHonorCount(int honorCount) {
        this.honorCount = honorCount;
    }

    public int getScheduleCount() {
        return scheduleCount;
    }

    public void setScheduleCount(int scheduleCount) {
        this.scheduleCount = scheduleCount;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }
}
