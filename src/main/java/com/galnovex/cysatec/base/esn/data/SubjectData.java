/*
 * Reads subject fields straight from a wrapped JSONObject on each call. Subclasses override the
 * accessors, and the methods here that return null, 0 or -1 are defaults for them.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SubjectData {
	private static final String NAME = "name";
	private static final String ID = "id";

	private boolean is_selected;
	@Deprecated
	protected JSONObject mObject;

	public SubjectData(String jsonString) throws JSONException {
		this(new JSONObject(jsonString));
	}

	/**
	 * Leaves mObject null, so the JSON-reading getters need a subclass override.
	 */
	public SubjectData() {

	}

	public SubjectData(JSONObject jsonObject) {
		super();
		this.mObject = jsonObject;
	}

	public String getAvatar() {
		return null;
	}

	public int getId() {
		return mObject.optInt(ID);
	}

	public String getStrId() {
		return mObject.optString(ID);
	}

	/**
	 * optString renders both 1 and "1" as "1", so either value marks the mobile as hidden.
	 */
	public boolean isMobileHidden() {
		return "1".equals(mObject.optString("mobile_visibile"));
	}

	public String getName() {
		return mObject.optString(NAME);
	}

	/**
	 * A non-array avatar becomes a one-element array of its string form. An array such as
	 * ["a","b"] is copied element by element as strings.
	 */
	public String[] getAvatars() {
		JSONArray jsonArray = mObject.optJSONArray("avatar");
		if (jsonArray == null)
			return new String[] { mObject.optString("avatar") };

		String avatars[] = new String[mObject.optJSONArray("avatar").length()];
		jsonArray = mObject.optJSONArray("avatar");
		for (int i = 0; i < jsonArray.length(); i++) {
			avatars[i] = jsonArray.optString(i);
		}
		return avatars;
	}

	public String getMobile() {
		return mObject.optString("mobile");
	}

	public String getEmail() {
		return null;
	}

	public int getMobileVisible() {
		return -1;
	}

	public int getMember_count() {
		return 0;
	}

	public String getIs_admin() {
		return null;
	}

	/**
	 * Also writes the flag into mObject under is_selected when mObject is present; a JSONException
	 * there is ignored.
	 */
	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;

		if (mObject == null) {
			return;
		}

		try {
			mObject.put("is_selected", is_selected);
		} catch (JSONException e) {

		}
	}

	public String toString() {
		return mObject.toString();
	}

}
