/*
 * Wraps a JSON object describing a file and reads each field from it on every call, so a missing
 * key gives 0, an empty string or false.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

public class FileData {
    JSONObject mObject;

    public FileData(String json) throws JSONException {
        mObject = new JSONObject(json);
    }

    public FileData(JSONObject obj) {
        mObject = obj;
    }

    public int getFid() {
        return mObject.optInt("fid");
    }

    public String getTitle() {
        return mObject.optString("title");
    }

    public boolean isImg() {
        // Accepts both forms, so true or a positive number such as 1 give true, and false, 0 or a
        // missing key give false.
        return mObject.optBoolean("isImg") || mObject.optInt("isImg") > 0;
    }

    public String getPath() {
        return mObject.optString("path");
    }

    public String getPreviewString() {
        return mObject.optString("preview");
    }
}
