/*
 * Gson-mapped entry for a department or a member, built by newInstance from a JSON string or a
 * JSONObject through GsonUtils. The type field sets the role: TYPE_DEPT (0) makes getId return the
 * department id, and any other value makes it return memberId. Int flag fields become booleans
 * through exact value checks, and toString writes the object back to JSON.
 */
package com.galnovex.cysatec.base.esn.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptData extends SubjectData {
    /**
     * Values of the deptType field. They are separate from TYPE_DEPT and TYPE_MEMBER, which apply
     * to the type field.
     */
    public static class RespDeptType {
        public final static int UNKNOWN = 0;//未知
        public final static int DEPT = 1;//部门
        public final static int ORG = 2;//组织机构
    }

    public final static int TYPE_DEPT = 0;
    public final static int TYPE_MEMBER = 1;

    private final static String QZ_ID = "qz_id";
    private final static String MEMBER_ID = "member_id";
    private final static String SUB_NAME = "sub_name";
    private final static String HAVE_SUB = "have_sub";
    private final static String MEMBER_COUNT = "member_count";
    private final static String SHOW_MEMBER_COUNT = "show_member_count";
    private final static String QZ_NAME = "qz_name";
    private final static String ORGANIZATION_NAME = "organization_name";
    private final static String MOBILE_VISIBILE = "mobile_visibile";

    @SerializedName(value = SUB_NAME)
    private String subName;
    @SerializedName(value = HAVE_SUB)
    private int haveSub;
    @SerializedName(value = MEMBER_COUNT)
    private int memberCount;//部门中包含的人员总数
    @SerializedName(value = SHOW_MEMBER_COUNT)
    private int showMemberCount;//是否显示人员数量的标记（1：显示，0：不显示）
    @SerializedName(value = "dept_type")
    private int deptType;//部门的类型，（1：部门,,，2：组织机构）
    private int isDeptLeader;//是否是部门负责人
    @SerializedName(value = QZ_NAME)
    private String qzName;
    @SerializedName(value = ORGANIZATION_NAME)
    private String orgName;//所在组织名称
    @SerializedName(value = "work_status")
    private String workStatus;//当前是否在职
    @SerializedName(value = MEMBER_ID)
    private int memberId;//成员id
    private String mobile;
    private String avatar;
    @SerializedName(value = QZ_ID)
    private int qzId;//所属圈子的id
    private int type;//用来表示部门或成员
    private int id;//部门id,type为成员时使用memberId
    private String email;//用户邮箱
    private String name;
    @SerializedName(value = MOBILE_VISIBILE)
    private int mobileVisibile;//1 - 隐藏用户电话
    @SerializedName(value = "yht_userid")
    private String yhtUserId;

    public void setId(int id) {
        this.id = id;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getHaveSub() {
        return haveSub;
    }

    public void setHaveSub(int haveSub) {
        this.haveSub = haveSub;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getShowMemberCount() {
        return showMemberCount;
    }

    public void setShowMemberCount(int showMemberCount) {
        this.showMemberCount = showMemberCount;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    /**
     * Throws JSONException when the text does not parse as a JSON object, before Gson sees it.
     */
    public static DeptData newInstance(String json) throws JSONException {
        return newInstance(new JSONObject(json));
    }

    public static DeptData newInstance(JSONObject jsonObject) {
        return GsonUtils.toObject(jsonObject, DeptData.class);
    }

    @Override
    public int getId() {
        // Example: type 1 with id 5 and memberId 42 returns 42, and type 0 returns 5. Any type
        // other than 0 counts as a member.
        return type == TYPE_DEPT ? id : memberId;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubName() {
        return subName;
    }

    public boolean hasSub() {
        // Any positive have_sub counts, so 2 gives true, while 0 or a negative value gives false.
        return haveSub > 0;
    }

    @Override
    public int getMember_count() {
        return memberCount;
    }

    /**
     * Falls back to the full name when subName is null or empty.
     */
    public String getDeptShortName() {
        if (!TextUtils.isEmpty(getSubName())) {
            return getSubName();
        } else {
            return getName();
        }
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String[] getAvatars() {
        // Returns a one-element array even when avatar is null.
        return new String[]{avatar};
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public int getQzId() {
        return qzId;
    }

    public boolean isLeader() {
        // Only exactly 1 counts as leader. The field has no @SerializedName, so it reads the JSON
        // key isDeptLeader.
        return isDeptLeader == 1;
    }

    public String getQzName() {
        return qzName;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }

    @Override
    public boolean isMobileHidden() {
        // Only 1 hides the mobile number; any other value, including the default 0, shows it.
        return mobileVisibile == 1;
    }

    public boolean isShowMemberCount() {
        // Only 1 means show, so 2 and the default 0 both give false.
        return showMemberCount == 1;
    }

    public int getDeptType() {
        return deptType;
    }

    public void setDeptType(int deptType) {
        this.deptType = deptType;
    }

    public String getYhtUserId() {
        return yhtUserId;
    }

    public void setYhtUserId(String yhtUserId) {
        this.yhtUserId = yhtUserId;
    }
}
