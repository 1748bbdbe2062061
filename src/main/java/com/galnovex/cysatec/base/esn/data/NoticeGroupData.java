/*
 * Reads one notice group's nid, name, total and unread count from JSON, so a missing count gives
 * 0, meaning an absent unread value reads as none unread.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeGroupData extends BasicData {

    public NoticeGroupData(String json) throws JSONException {
        super(json);
    }

    public NoticeGroupData(JSONObject obj) {
        super(obj);
    }

    public int getNoticeGroupId() {
        return mObject.optInt("nid");
    }

    public String getName() {
        return mObject.optString("name");
    }

    public int getTotal() {
        return mObject.optInt("total");
    }

    public int getUnread() {
        return mObject.optInt("unread");
    }
}
