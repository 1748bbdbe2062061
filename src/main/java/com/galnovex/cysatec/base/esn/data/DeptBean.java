/*
 * Gson-mapped department record with a String id and type, a child flag, counts, and member, qz
 * and visibility fields. toDeptData copies it into a DeptData, parses the id and type strings into
 * ints, and drops count, showMemberCount, isDeptLeader, mobileVisibile and isSelected. clone makes
 * a field-by-field copy through Object.clone.
 */
package com.galnovex.cysatec.base.esn.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.log.EsnLogger;

public class DeptBean implements Cloneable {
    private static final String TAG = "DeptBean";

    /**
     * 转换为DeptData,部分字段有丢失
     */
    public static DeptData toDeptData(DeptBean dept) {
        // Returns null when dept is null or its id is null or empty, because the id must be turned
        // into an int.
        if (dept != null && !TextUtils.isEmpty(dept.getId())) {
            DeptData deptData = new DeptData();
            // "12" becomes 12, while text that is not a decimal int, such as "12a", makes
            // Integer.valueOf throw NumberFormatException.
            deptData.setId(Integer.valueOf(dept.getId()));
            deptData.setMemberId(dept.getMemberId());
            deptData.setName(dept.getName());
            deptData.setSubName(dept.getSub_name());
            deptData.setHaveSub(dept.getHave_sub());
            deptData.setMemberCount(dept.getMemberCount());
            deptData.setDeptType(dept.getDeptType());
            deptData.setQzId(dept.getQzId());
            // type is optional: a null or empty type leaves DeptData's type unset, and otherwise
            // "1" becomes 1.
            if (!TextUtils.isEmpty(dept.getType())) {
                deptData.setType(Integer.valueOf(dept.getType()));
            }
            return deptData;
        }
        return null;
    }

    /**
     * count is set by the constructor and setCount but is not copied by toDeptData; memberCount is
     * the count that carries over.
     */
    private int count;

    private int have_sub;

    private String id;

    private String name;

    private String sub_name;
    private String type;
    @SerializedName(value = "member_count")
    private int memberCount;//部门中包含的人员总数
    @SerializedName(value = "show_member_count")
    private int showMemberCount;//是否显示人员数量的标记（1：显示，0：不显示）
    @SerializedName(value = "dept_type")
    private int deptType;//部门的类型，（1：部门,,，2：组织机构）
    private int isDeptLeader;//是否是部门负责人
    @SerializedName(value = "member_id")
    private int memberId;//成员id
    @SerializedName(value = "qz_id")
    private int qzId;//所属圈子的id
    @SerializedName(value = "mobile_visibile")
    private int mobileVisibile;//1 - 隐藏用户电话
    @SerializedName(value = "is_selected")
    private boolean isSelected; // 是否已选择

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Because the class implements Cloneable this call succeeds; if it failed, the
            // exception would be logged and null returned.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            EsnLogger.d(TAG, e);
        }
        return o;
    }

    /**
     * Sets only these six fields, so every annotated int field stays 0 and isSelected stays false.
     */
    public DeptBean(String id, String name, String sub_name, String type,
                    int count, int have_sub) {
        super();
        this.id = id;
        this.name = name;
        this.sub_name = sub_name;
        this.type = type;
        this.count = count;
        this.have_sub = have_sub;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getHave_sub() {
        return have_sub;
    }

    public void setHave_sub(int have_sub) {
        this.have_sub = have_sub;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDeptType() {
        return deptType;
    }

    public void setDeptType(int deptType) {
        this.deptType = deptType;
    }

    public int getIsDeptLeader() {
        return isDeptLeader;
    }

    public void setIsDeptLeader(int isDeptLeader) {
        this.isDeptLeader = isDeptLeader;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMobileVisibile() {
        return mobileVisibile;
    }

    public void setMobileVisibile(int mobileVisibile) {
        this.mobileVisibile = mobileVisibile;
    }

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public int getShowMemberCount() {
        return showMemberCount;
    }

    public void setShowMemberCount(int showMemberCount) {
        this.showMemberCount = showMemberCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
