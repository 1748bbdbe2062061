/*
 * Holds one JSONObject in mObject for subclasses to read by key. The String constructor parses the
 * text first, and toString prints the wrapped JSON.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BasicData {
    @Deprecated
    protected JSONObject mObject;

    public BasicData() {
    }

    public BasicData(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public BasicData(JSONObject obj) {
        mObject = obj;
    }

    @Override
    public String toString() {
        return mObject.toString();
    }
}
