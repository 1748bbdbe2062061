/*
 * Plain value holder with no logic. gid is text, not a number. group_name and group_logo have
 * getters only, so other code can read them but not change them.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * A group shared into a chat: id, name, logo URL and description.
 */
public class Group implements Serializable {
    private String gid;
    private String group_name;
    private String group_logo;
    private String description;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_logo() {
        return group_logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
