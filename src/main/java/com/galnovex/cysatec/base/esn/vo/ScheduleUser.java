/*
 * Represents one user attached to a schedule: member id, name, mobile, avatar, two string states
 * (has_read and refused) and an optional link to a ScheduleData. Each constructor fills a
 * different subset of these and leaves the rest null or 0. One constructor converts from
 * ISelectUser.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.galnovex.cysatec.base.esn.data.ISelectUser;

import java.io.Serializable;

/**
 * 日程参与人员
 * 
 * 
 */
@SuppressWarnings("serial")
public class ScheduleUser implements Serializable {
    private int member_id;
    private String name;
    private String mobile;
    private String avatar;
    private String has_read;
    private String refused;
    /**
     * Linked schedule. Because ScheduleData is Serializable, it is serialized along with this
     * user.
     */
    private com.galnovex.cysatec.base.esn.vo.ScheduleData data;

    public ScheduleUser() {
    }

    public ScheduleUser(String avatar, int member_id, String name) {
        this.avatar = avatar;
        this.member_id = member_id;
        this.name = name;
    }

    /**
     * Parses the selected user's string id with Integer.parseInt, so a null or non-numeric id
     * throws NumberFormatException. mobile, has_read, refused and data stay null.
     */
    public ScheduleUser(ISelectUser user){
        this.avatar=user.getAvatar();
        this.member_id=Integer.parseInt(user.getId());
        this.name=user.getName();
    }

    public ScheduleUser(int member_id, String name,
                        String mobile, String avatar,
                        String has_read, String refused) {
        this.member_id = member_id;
        this.name = name;
        this.mobile = mobile;
        this.avatar = avatar;
        this.has_read = has_read;
        this.refused = refused;
    }

    public ScheduleData getData() { 
        return data;
    }
    public void setData(ScheduleData data) {
        this.data = data;
    }
    public String getRefused() {
        return refused;
    }
    public void setRefused(String refused) {
        this.refused = refused;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getHas_read() {
        return has_read;
    }
    public void setHas_read(String has_read) {
        this.has_read = has_read;
    }

    public int getMember_id() {
        return member_id;
    }
    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

}
