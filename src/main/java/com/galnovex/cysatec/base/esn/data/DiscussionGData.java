/*
 * Wraps a JSON object for a discussion group and reads its ids and counts by key. getMemberList
 * turns the memberList array into UserData objects, built from each entry's id, name, avatar,
 * email, mobile and is_admin, and fills the other UserData arguments with 0, empty text or null.
 * getCount and getMemberCount both read memberCount.
 */
package com.galnovex.cysatec.base.esn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionGData extends SubjectData{

    public DiscussionGData(String json) throws JSONException {
        super(json);
    }

    public DiscussionGData(JSONObject obj){
        super(obj);
    }
    
    /**
     * Writes name into the wrapped JSON object; a JSONException is only printed.
     */
    public void setName(String name){
    	 try {
			mObject.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public int getmQzId(){
    	return mObject.optInt("qz_id");
    }
    public int getCreatorId(){
    	return mObject.optInt("creator_id");
    }
    public int getNewMsgCount(){
    	return mObject.optInt("newMsgCount");
    }
    
    public int getMemberCount(){
    	return mObject.optInt("memberCount");
    }
    
    public boolean isFirstJoin() {
		// Only exactly 1 means a first join; a missing key reads as 0.
		return mObject.optInt("firstJoin") == 1;
	}
    
    public List<UserData> getMemberList() throws JSONException {
        JSONArray array = mObject.optJSONArray("memberList");
        // Returns null, not an empty list, when memberList is absent or is not an array.
        if (array == null) {
            return null;
        }

        List<UserData> list = new ArrayList<UserData>();
        JSONObject jo = null;
        for (int i = 0; i < array.length(); i++) {
            jo = array.optJSONObject(i);
            int id = jo.optInt("id");
            String name = jo.optString("name");
            String avatar = jo.optString("avatar");
            String email = jo.optString("email");
            String mobile = jo.optString("mobile");
            String is_admin = jo.optString("is_admin");
            // The avatar is wrapped as a one-element array, and an entry with a missing field gets
            // an empty string for it.
            list.add(UserData.newInstance(id, 0, name, new String[] { avatar }, "", 0, mobile,
                    0, null, null, null, email, null,is_admin));
        }
        return list;
    }

    public int getCount() {
        return mObject.optInt("memberCount");
    }

}
