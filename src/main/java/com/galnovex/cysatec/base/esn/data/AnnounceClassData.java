/*
 * Wraps a JSON object for one category and reads its fields by key. isPublic turns the is_public
 * number into a boolean: any value above 0 is true, and a missing key reads as 0, so false.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceClassData extends BasicData {

	public AnnounceClassData(String json) throws JSONException {
		super(json);
	}
	
    public AnnounceClassData(JSONObject obj){
    	super(obj);
    }
    
    public int getId(){
    	return mObject.optInt("id");
    }
    
    public String getName(){
    	return mObject.optString("name");
    }

    public boolean isPublic(){
    	return mObject.optInt("is_public") > 0;
    }
    
    public int getWeight(){
    	return mObject.optInt("weight");
    }

    /**
     * 判断成员是否为管理员
     * */
    public int getIsAdmin(){
    	return mObject.optInt("is_admin");
    }
    
}
