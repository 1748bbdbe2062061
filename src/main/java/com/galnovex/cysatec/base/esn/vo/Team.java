/*
 * Adapts a group record to QunzuData by supplying its id from the JSON key group_id, and its own
 * avatar field, through the overridden getters.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.data.QunzuData;

import java.io.Serializable;

public class Team extends QunzuData implements Serializable {

    @SerializedName("group_id")
    private int groupId;
    private String avatar;

    @Override
    public int getId() {
        return groupId;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
