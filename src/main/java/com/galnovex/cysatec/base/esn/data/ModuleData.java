/*
 * Reads one module entry from JSON, where every key has an m prefix (mid, mtype, mtitle and so
 * on), and missing keys give 0 or an empty string.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module Data 主页类
 */
public class ModuleData extends BasicData {

    public ModuleData(String json) throws JSONException {
        super(json);
    }
    public ModuleData(JSONObject jsonObject)
    {
        super(jsonObject);
    }
    public int getFix()
    {
        return mObject.optInt("mfix");
    }
    public int getType() {
        return mObject.optInt("mtype");
    }
    public int getID() {
        return mObject.optInt("mid");
    }
    public String getTitle() {
        return mObject.optString("mtitle");
    }
    public String getIcon()
    {
        return mObject.optString("micon");
    }
    /**
     * The colour is returned as the raw string, without any parsing here.
     */
    public String getBgColor()
    {
        return mObject.optString("mbgcolor");
    }
    public int getNum()
    {
        return mObject.optInt("mnum");
    }


}
