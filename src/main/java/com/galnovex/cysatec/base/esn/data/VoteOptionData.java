/*
 * Reads one vote option's fields straight from the inherited JSON object mObject on every call,
 * with no copying or caching; each getter returns 0 or "" when its key is missing, and a numeric
 * string is coerced by optInt.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 投票选项属性对应的对象<br/>
 */
public class VoteOptionData extends BasicData {

    public VoteOptionData(String json) throws JSONException {
        super(json);
    }

    public VoteOptionData(JSONObject jo) {
        super(jo);
    }

    public int getSid() {
        return mObject.optInt("sid");
    }

    public String getTitle() {
        return mObject.optString("title");
    }

    public int getOptionNum() {
        return mObject.optInt("option_num");
    }

    public String getImage() {
        return mObject.optString("image");
    }

    public String getPreview() {
        return mObject.optString("preview");
    }

    public String getImageLink() {
        return mObject.optString("image_link");
    }
}
