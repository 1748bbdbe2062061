/*
 * Wraps one ad's JSON object and reads its id and image fields from the shared mObject by key.
 * Missing keys give 0 for the id and an empty string for text.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AdData extends BasicData {

    public AdData(String json) throws JSONException {
        super(json);
    }

    public AdData(JSONObject object) {
        super(object);
    }

    /**
     * The id comes from the key aid, not id.
     */
    public int getId() {
        return mObject.optInt("aid");
    }

    public String getTitle() {
        return mObject.optString("title");
    }

    public String getImageSrc() {
        return mObject.optString("imagesrc");
    }

    public String getImageurl() {
        return mObject.optString("imageurl");
    }

    public String getImagealt() {
        return mObject.optString("imagealt");
    }

    public String getImageTarget() {
        return mObject.optString("imagetarget");
    }

}
