/*
 * Reads one notice entry from JSON and turns the integer flags follow and isnew into booleans,
 * where a positive value is true. It also keeps one local flag, showButton, which starts true and
 * is not stored in the JSON.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeData extends BasicData {

    private boolean showButton = true;

    public NoticeData(String json) throws JSONException {
        super(json);
    }

    public NoticeData(JSONObject obj) {
        super(obj);
    }

    public String getH5Url(){
        return mObject.optString("url");
    }

    public int getId() {
        return mObject.optInt("id");
    }

    public int getMuid() {
        return mObject.optInt("muid");
    }

    public int getUid() {
        return mObject.optInt("uid");
    }

    public int getFeedId() {
        return mObject.optInt("feed_id");
    }

    public String getUname() {
        return mObject.optString("uname");
    }

    public String getAvatar() {
        return mObject.optString("avatar");
    }

    /**
     * 是否关注
     */
    public boolean ismIsFollow() {
        return mObject.optInt("follow") > 0 ? true : false;
    }

    /**
     * 是否是新消息
     */
    public boolean ismIsNew() {
        return mObject.optInt("isnew") > 0 ? true : false;
    }

    public String getTypeDetail() {
        return mObject.optString("type_detail");
    }

    public String getTypeName() {
        return mObject.optString("type_name");
    }

    public int getNoticeGroupId() {
        // Reads nid, the same key that NoticeGroupData uses for its id, so a notice can be matched
        // to its group.
        return mObject.optInt("nid");
    }

    public String getContent() {
        return mObject.optString("content");
    }

    public int getObjectId() {
        return mObject.optInt("object_id");
    }

    public String getCreateTime() {
        // There are two creation fields: create is read as a string and created as a long, each
        // with its own default of "" or 0.
        return mObject.optString("create");
    }

    public long getCreated() {
        return mObject.optLong("created");
    }

    public String getCreateSg() {
        return mObject.optString("create_sg");
    }

    public String getPendingState() {
        return mObject.optString("pendingStatus");
    }

    /**
     * 搜索结果高亮处理
     */
    public String getHighLight() {
        return mObject.optString("highlight");
    }

    public void showButton(boolean showButton) {
        this.showButton = showButton;
    }

    public boolean isShowButton() {
        return showButton;
    }
}
