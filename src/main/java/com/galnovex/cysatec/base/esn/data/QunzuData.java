/*
 * Holds one group, with its gid, name, logo, public flag, member count and owning qz, built from
 * JSON by Gson. Every newInstance overload ends in the same GsonUtils.toObject call. The
 * JSON-building overloads put values under the keys the SerializedName annotations read, so their
 * output maps straight onto the fields. getId, getName and toString are overridden so that they
 * use these fields instead of the JSONObject held by SubjectData.
 */
package com.galnovex.cysatec.base.esn.data;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QunzuData extends SubjectData implements Serializable,
		Cloneable {
	
	private static final String QZ_NAME = "qz_name";
	
	private static final String QZ_ID = "qz_id";
	private static final String GROUP_LOGO = "group_logo";
	private static final String GROUP_NAME = "group_name";
	private static final String GID = "gid";
	private static final String PUB = "pub";
	private final static String TAG = QunzuData.class.getSimpleName();

	public static QunzuData newInstance(String jsonString) throws JSONException {
		return newInstance(new JSONObject(jsonString));
	}
	
	/**
	 * Object.clone makes a shallow copy of the fields. If cloning fails, the exception is logged
	 * and null is returned.
	 */
	@Override
	public Object clone() {
		Object object = null;
	    try {
	        object = super.clone();
	    } catch (CloneNotSupportedException e) {
	    	EsnLogger.d(TAG,e);
	    }
	    return object;
	}
	
	public static QunzuData newInstance(JSONObject jsonObject) {
		return newInstance(jsonObject, 0);
	}

	public static QunzuData newInstance(int gid, String name, String image,
			int pub) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(GID, gid);
		jsonObject.put(GROUP_NAME, name);
		jsonObject.put(GROUP_LOGO, image);
		jsonObject.put(PUB, pub);
		return newInstance(jsonObject);
	}

	/**
	 * With no pub key, the field keeps its int default 0, so isPub returns false for groups made
	 * this way.
	 */
	public static QunzuData newInstance(int gid, String name)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(GID, gid);
		jsonObject.put(GROUP_NAME, name);
		return newInstance(jsonObject);
	}

	public static QunzuData newInstance(JSONObject jsonObject,
			int save2dbFlag) {
		QunzuData data = GsonUtils.toObject(jsonObject, QunzuData.class);
		return data;

	}

	@SerializedName("gid")
	private int gID;
	@SerializedName("qz_id")
	private int qzID;
	@SerializedName("qz_name")
	private String qzName;
	@SerializedName("group_name")
	private String groupName;
	@SerializedName("group_logo")
	private String groupLogo;
	@SerializedName("pub")
	private int pub;
	@SerializedName("groupMemberCount")
	private int groupMemberCount;
	@SerializedName("description")
	private String description;

	@Override
	public int getId() {
		return gID;
	}

	@Override
	public String getName() {
		return groupName;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	/**
	 * Any positive pub counts as public: 1 or 2 give true, while 0 or -1 give false.
	 */
	public boolean isPub() {
		return pub > 0;
	}

	public String getDesc() {
		return description;
	}

	public int getCount() {
		return groupMemberCount;
	}

	/**
	 * Serialises the whole object back to JSON text through GsonUtils, rather than returning a
	 * name.
	 */
	public String toString() {
		return GsonUtils.toJson(this);
	}

	public int getQzID() {
		return qzID;
	}

	public void setQzID(int qzID) {
		this.qzID = qzID;
	}

	public String getQzName() {
		return qzName;
	}

	public void setQzName(String qzName) {
		this.qzName = qzName;
	}

	public void setGID(int gID) {
		this.gID = gID;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public void setPub(int pub) {
		this.pub = pub;
	}

	public void setGroupMemberCount(int groupMemberCount) {
		this.groupMemberCount = groupMemberCount;
	}

}
