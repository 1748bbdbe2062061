/*
 * Holds one qz record, parsed by hand from an org.json JSONObject in the constructor. The
 * SerializedName annotations give Gson the same keys that parse reads.
 */
package com.galnovex.cysatec.base.esn.data;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class QuanziData {
	@SerializedName("qz_id")
	private int id;
	@SerializedName("qz_name")
	private String name;
	@SerializedName("short_name")
	private String shortName;
	/**
	 * 类型
	 */
	@SerializedName("qz_type")
	private String qzType;
	/**
	 * 创建者
	 */
	private String founder;
	@SerializedName("qz_num")
	private String qzNum;

	public QuanziData(JSONObject jsonObject) {
		super();
		parse(jsonObject);
	}

	/**
	 * A null object leaves every field at its default, 0 or null. Otherwise a missing key gives 0
	 * from optInt and an empty string from optString, so the string fields are never null after a
	 * real parse.
	 */
	private void parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		this.id = jsonObject.optInt("qz_id");
		this.name = jsonObject.optString("qz_name");
		this.shortName = jsonObject.optString("short_name");
		this.qzType = jsonObject.optString("qz_type");
		this.founder = jsonObject.optString("founder");
		this.qzNum = jsonObject.optString("qz_num");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getQzType() {
		return qzType;
	}

	public void setQzType(String qzType) {
		this.qzType = qzType;
	}

	public String getFounder() {
		return founder;
	}

	public void setFounder(String founder) {
		this.founder = founder;
	}

	public String getQzNum() {
		return qzNum;
	}

	public void setQzNum(String qzNum) {
		this.qzNum = qzNum;
	}

	/**
	 * Returns the name, so anything that prints the object shows it; this is null when parse was
	 * skipped.
	 */
	@Override
	public String toString() {
		return getName();
	}

}
