/*
 * Plain value holder: every field is set and read as-is. Member ids are ints, while department
 * ids, sex and the admin flag are text. uId has a getter but no setter, so it comes only from
 * parsed data. Unset ints read as 0 and unset strings as null.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * A member's base information as the member-info API returns it (parsed by Gson, field names are
 * the JSON keys) and as ESNContactsInfo stores it.
 */
public class User implements Serializable {
    /**
     * 0 when absent, which cannot be told apart from a real id of 0.
     */
    private int memberId;
    private int uId;
    private String name;
    private String avatar;
    /**
     * A plain int code. Its values are not defined here, and it reads 0 when absent.
     */
    private int followStatus;
    /**
     * phone and mobile are separate fields. Either may be null while the other is set.
     */
    private String phone;
    private String mobile;
    private String email;
    /**
     * Text, unlike memberId, so compare it as a string.
     */
    private String deptId;
    private String deptName;
    /**
     * Text, not an enum. Compare it with the server's values exactly as given.
     */
    private String sex;
    private String duty;
    private String desc;
    /**
     * Text, not a boolean. Test its value as a string; Boolean parsing would read any value other
     * than "true" as false.
     */
    private String is_admin;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    /**
     * The getter keeps the field's lower-case first letter, so its name is getuId. Keep that name
     * if the field is renamed.
     */
    public int getuId() {
        return uId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    /**
     * One extended (custom) profile field of a member, listed in CompanyUser and UserDetailInfo.
     */
    public static class ExtendBean implements Serializable {
    }

    /**
     * One superior of a member, listed in UserDetailInfo.
     */
    public static class Superior implements Serializable {
    }
}
