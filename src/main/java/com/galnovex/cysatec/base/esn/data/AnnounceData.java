/*
 * Wraps a JSON object for one announcement and reads its fields by key. Read state lives only in
 * that object: isRead checks is_reader, and setReaded writes 1 under the same key, so isRead
 * returns true afterwards.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceData extends BasicData {

    public AnnounceData(String json) throws JSONException {
        super(json);
    }

    public AnnounceData(JSONObject obj){
    	super(obj);
    }
    
    public int getId(){
    	return mObject.optInt("announce_id");
    }

    public int getFeedId() {
        return mObject.optInt("feed_id");
    }

    public String getTitle(){
    	return mObject.optString("title");
    }
    
    public String getIsTop(){
    	return mObject.optString("is_top");
    }
    
    public boolean isRead(){
    	return mObject.optInt("is_reader") > 0;
    }
    
    public void setReaded() {
    	try {
			mObject.put("is_reader", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * getIsTop returns the raw is_top text, while this parses it as a number and counts only
     * values above 0 as top.
     */
    public boolean isTop(){
    	return mObject.optInt("is_top") > 0;
    }
    
    public long getCreateTime(){
    	return mObject.optLong("created");
    }

    public String getDeptName(){
    	return mObject.optString("dept_name");
    }

    public String getUrl() {
        return mObject.optString("content_url");
    }

    public String getTypeName() {
        return mObject.optString("typename");
    }

}
