/*
 * Reads the initialization JSON and exposes its ids, session and socket codes, total message
 * count, notice summary and recent conversation list. Nested wrappers give typed views of the
 * sub-objects: NoticeMessage holds the notice count and an optional NoticeInfo, which points to a
 * RelatedObject, and Recently describes one conversation row. These three notice wrappers are
 * inner classes, so they need an enclosing InitData, which getNotice supplies implicitly.
 * Recently, NoticeCache and MsgStatus are static and stand alone. updateNoticeNewNum changes the
 * wrapped JSON, so later getNotice calls report a count of 0.
 */
package com.galnovex.cysatec.base.esn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitData extends BasicData {

    public InitData(String json) throws JSONException {
        super(json);
    }

    public int getMuid() {
        // The JSON key is im_uid, not muid.
        return mObject.optInt("im_uid");
    }

    public int getQzId() {
        return mObject.optInt("qz_id");
    }

    /**
     * Creates a new wrapper on every call without checking for the key, so a missing "notice"
     * passes null to the constructor.
     */
    public NoticeMessage getNotice() {
        return new NoticeMessage(mObject.optJSONObject("notice"));
    }

    /**
     * Sets noticeNums, the key that NoticeMessage.getNums reads, to 0 inside the stored notice,
     * and returns true only when the write succeeds.
     */
    public boolean updateNoticeNewNum() {
        // If "notice" is missing there is nothing to update, so false is returned.
        JSONObject temp = mObject.optJSONObject("notice");
        if (temp == null) {
            return false;
        }
        try {
            temp.put("noticeNums", 0);
            mObject.put("notice", temp);
        } catch (JSONException e) {
            // A failed put is printed and reported as false, so callers can tell the count was not
            // reset.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public List<Recently> getRecentlyList() {
        // Returns null rather than an empty list when recentlyList is missing or is not an array,
        // so callers must check for null, while an empty array gives an empty list.
        JSONArray arr = mObject.optJSONArray("recentlyList");
        if (arr != null) {
            List<Recently> list = new ArrayList<Recently>();
            for (int i = 0; i < arr.length(); ++i) {
                // An element that is not a JSON object makes optJSONObject return null, which is
                // passed unchecked into Recently.
                list.add(new Recently(arr.optJSONObject(i)));
            }
            return list;
        }
        return null;
    }

    public int getAllMsgCount() {
        return mObject.optInt("allMsgCount");
    }

    public String getSessionCode() {
        return mObject.optString("sesscode");
    }

    public String getSocketCode(){
        return mObject.optString("im_socket_code");
    }

    /**
     * A plain holder for notice text, count and update time, filled only through its setters;
     * nothing in InitData fills it.
     */
    public static class NoticeCache {
        private String content; //通知消息内容
        private int noticeCount; //通知消息条数
        private String time; //通知消息更新时间

        public int getNoticeCount() {
            return noticeCount;
        }

        public void setNoticeCount(int noticeCount) {
            this.noticeCount = noticeCount;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }

    /**
     * The send states for Recently.sendStatus. SENDED is the default, so rows parsed from JSON
     * count as sent.
     */
    public static class MsgStatus {

        public static final int MSG_STATUS_SENDED = 0;
        public static final int MSG_STATUS_SENDING = 1;
        public static final int MSG_STATUS_SENDFAIL = 2;
    }

    /**
     * One conversation row backed by JSON, plus two local fields, sendStatus and draft. These are
     * not written into the JSON, so they reset whenever a row is rebuilt from it.
     */
    public static class Recently extends SubjectData {

        private int sendStatus = MsgStatus.MSG_STATUS_SENDED;

        private String draft;

        public Recently(String json) throws JSONException {
            super(json);
        }

        public Recently(JSONObject jsonObject) {
            super(jsonObject);
        }

        /**
         * Writes the same keys the getters read, so a row built here behaves like a parsed one;
         * for example, type 2 is stored under obj_type and getType returns 2. A null avatarString
         * leaves out the avatar key, and org.json drops keys whose value is null, so a null msg
         * later reads as "".
         */
        public static Recently newInstance(int id, int type, String msg, int mtype, long sendtime, int newMsgCount, String name, String[] avatarString, int atFlag, int isNoRemindWin,String sendname,int sendid) throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("obj_type", type);
            obj.put("msg", msg);
            obj.put("mtype", mtype);
            obj.put("sendtime", sendtime);
            obj.put("newMsgCount", newMsgCount);
            obj.put("name", name);
            obj.put("atFlag", atFlag);
            obj.put("isNoRemindWin", isNoRemindWin);
            obj.put("sendname",sendname);
            obj.put("sendid",sendid);
            if (avatarString != null) {
                JSONArray avatars = new JSONArray();
                for (String path : avatarString) {
                    avatars.put(path);
                }
                obj.put("avatar", avatars);
            }
            return new Recently(obj);
        }

        public int getType() {
            return mObject.optInt("obj_type");
        }

        public int getAtFlag() {
            return mObject.optInt("atFlag");
        }

        public String getMsg() {
            // Strips markers made of @, digits and @, so "hi @123@ there" becomes "hi  there",
            // while "@abc@" stays because the markers must enclose digits only.
            return mObject.optString("msg").replaceAll("[@]\\d+[@]", "");
        }

        public int getMtype() {
            return mObject.optInt("mtype");
        }

        public long getSendTime() {
            return mObject.optLong("sendtime");
        }

        public boolean isTop() {
            // Any positive isTop gives true, and 0, a negative value or a missing key give false.
            return mObject.optInt("isTop") > 0 ? true : false;
        }

        public boolean isNoticeNewMsg() {
            // The flag is inverted: isNoRemindWin 0 or missing returns true, and any other value,
            // including 1, returns false.
            return mObject.optInt("isNoRemindWin") == 0 ? true : false;
        }

        public int getNewMsgCount() {
            return mObject.optInt("newMsgCount");
        }

        public boolean isOnline() {
            return mObject.optBoolean("online");
        }

        public String getSendName() {
            return mObject.optString("sendname");
        }

        public int getSendId() {
            return mObject.optInt("sendid");
        }

        public int getSendStatus() {
            return sendStatus;
        }

        public void setSendStatus(int sendStatus) {
            this.sendStatus = sendStatus;
        }

        public String getDraft() {
            return draft;
        }

        public void setDraft(String draft) {
            this.draft = draft;
        }
    }

    /**
     * An inner class, so every instance needs an enclosing InitData; NoticeInfo.getRelatedObj
     * creates one through its own outer instance.
     */
    public class RelatedObject extends BasicData {

        public RelatedObject(JSONObject object) {
            super(object);
        }

        public int getId() {
            return mObject.optInt("id");
        }

        public String getTypeName() {
            return mObject.optString("typeName");
        }

        public String getContent() {
            return mObject.optString("content");
        }

        public int getAuthorId() {
            return mObject.optInt("authorId");
        }

        public String getAuthorName() {
            return mObject.optString("authorName");
        }

        public String getAvatar() {
            return mObject.optString("avatar");
        }

    }

    public class NoticeInfo extends BasicData {

        public NoticeInfo(JSONObject object) {
            super(object);
        }

        public int getId() {
            return mObject.optInt("id");
        }

        public int getType() {
            return mObject.optInt("type");
        }

        public String getTypeDetail() {
            return mObject.optString("typeDetail");
        }

        public String getSendTime() {
            return mObject.optString("sendtime");
        }

        /**
         * 是否可以点击 跳转
         */
        public boolean getIsQuan() {
            return mObject.optInt("isQuan") > 0 ? true : false;
        }

        public RelatedObject getRelatedObj() {
            // Unlike getNoticInfo, this has no null check, so a missing relatedObj still yields a
            // wrapper around null.
            return new RelatedObject(mObject.optJSONObject("relatedObj"));
        }

        public int getGroupId() {
            return mObject.optInt("groupId");
        }

    }

    public class NoticeMessage extends BasicData {

        public NoticeMessage(JSONObject object) {
            super(object);
        }

        /**
         * This reads the same key that updateNoticeNewNum sets to 0.
         */
        public int getNums() {
            return mObject.optInt("noticeNums");
        }

        public NoticeInfo getNoticInfo() {
            // Returns null when noticeInfo is absent, so callers must check before reading it.
            if (mObject.optJSONObject("noticeInfo") != null) {
                return new NoticeInfo(mObject.optJSONObject("noticeInfo"));
            }
            return null;
        }
    }

}
