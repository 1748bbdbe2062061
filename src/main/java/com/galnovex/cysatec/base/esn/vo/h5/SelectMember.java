/*
 * Options for a member picker: filter condition, a deletion flag, navigation title and colour, a
 * multi flag, selection limits and related settings, all kept as plain fields with getters and
 * setters. Gson maps filterCondition from filter_condition and every other field by its own name.
 * The non-private fields are protected, so subclasses can read them directly.
 */
package com.galnovex.cysatec.base.esn.vo.h5;

import com.google.gson.annotations.SerializedName;

public class SelectMember {
    @SerializedName("filter_condition")
    private String filterCondition;
    /**
     * Starts as true, so chosen entries stay removable unless something sets it to false; Gson
     * keeps this default when the key is missing and the no-arg constructor is used.
     */
    private boolean canDel = true;//可否删除
    /**
     * An int flag rather than a boolean, so it defaults to 0.
     */
    private int needYhtUserId;
    protected int type;
    /**
     * Starts at 1, not 0, so an object that is never set, or JSON without this key, reports 1.
     */
    private int isAllSelectDept=1;
    protected String mode;

    protected String nav_title;
    protected String nav_color;
    /**
     * Stored as a String, not a boolean, so readers have to compare its text.
     */
    protected String multi;
    protected int qzid;
    protected int max_num;   ///0：则没有限制 max_num不为0，则select_num为0
    protected int  select_num;

    public int getIsAllSelectDept() {
        return isAllSelectDept;
    }

    public void setIsAllSelectDept(int isAllSelectDept) {
        this.isAllSelectDept = isAllSelectDept;
    }




    public int getNeedYhtUserId() {
        return needYhtUserId;
    }

    public void setNeedYhtUserId(int needYhtUserId) {
        this.needYhtUserId = needYhtUserId;
    }

    public int getQzid() {
        return qzid;
    }

    public void setQzid(int qzid) {
        this.qzid = qzid;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public int getSelect_num() {
        return select_num;
    }

    public void setSelect_num(int select_num) {
        this.select_num = select_num;
    }

    public String getNav_title() {
        return nav_title;
    }

    public void setNav_title(String nav_title) {
        this.nav_title = nav_title;
    }

    public String getNav_color() {
        return nav_color;
    }

    public void setNav_color(String nav_color) {
        this.nav_color = nav_color;
    }

    public String getMulti() {
        return multi;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }
}
