/*
 * Reads one hot topic through BasicData's mObject, looking each key up on every call, so missing
 * keys give 0 or an empty string.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTopicData extends BasicData {

    public HotTopicData(String json) throws JSONException {
        super(json);
    }

    public HotTopicData(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getId() {
        return mObject.optInt("id");
    }

    public String getTitle() {
        return mObject.optString("title");
    }

    public String getCreatedTime() {
        return mObject.optString("created");
    }

    public int getCnt() {
        return mObject.optInt("cnt");
    }

    public int getQzId() {
        return mObject.optInt("qz_id");
    }

    public int getMemberId() {
        return mObject.optInt("member_id");
    }

    public boolean isSubject() {
        // Any positive is_subject counts as a subject, and 0 or a missing key does not.
        return mObject.optInt("is_subject") > 0;
    }

    public int getOrder() {
        return mObject.optInt("order");
    }

    public int getReadCount(){
        return mObject.optInt("read_count");
    }

    public int getSpeechCount(){
        // The speech count comes from the JSON key feed_count, not from a key named after the
        // method.
        return mObject.optInt("feed_count");
    }

    public String getLogo(){
        return mObject.optString("logo");
    }

    public String getDesc(){
        return mObject.optString("desc");
    }

}
