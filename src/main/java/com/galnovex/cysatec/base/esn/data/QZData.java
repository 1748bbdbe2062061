/*
 * Holds one qz entry, with its ids, names, type codes and UI flags, and can nest child entries
 * through subChildren to form a tree. Gson fills it from JSON. It renames qz_id, qz_name and
 * short_name, and every other field is read under its Java name. The class is Serializable, so a
 * whole tree can be written out, provided the list implementations it holds are serializable too.
 */
package com.galnovex.cysatec.base.esn.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QZData implements Serializable{
	/**
	 * Team defaults are id 0 and the fixed label below. The full constructor sets neither, so both
	 * keep these values unless setTeamId or setTeamName is called.
	 */
	private int teamId = 0;
	private String teamName = "公开";
	private boolean isMarker;
	@SerializedName("qz_id")
	private int qzId;
	@SerializedName("qz_name")
	private String qzName;
	@SerializedName("short_name")
	private String shortName;
	private int qzType;
	private int isMainQz;
	private int isOuter;
	private boolean isChild;

	public QZData() {
	}

	/**
	 * Sets every field except the team fields, isMarker and feedMarkerText. subChildren stores the
	 * given list reference as is.
	 */
	public QZData(int qzId, String qzName, String shortName, int qzType, int isMainQz, int isOuter,
			List<QZData> subChildren, boolean isChild, boolean isChecked) {
		this.qzId = qzId;
		this.qzName = qzName;
		this.shortName = shortName;
		this.qzType = qzType;
		this.isMainQz = isMainQz;
		this.isOuter = isOuter;
		this.subChildren = subChildren;
		this.isChild = isChild;
		this.isChecked = isChecked;
	}

	public int getQzType() {
		return qzType;
	}

	public void setQzType(int qzType) {
		this.qzType = qzType;
	}


	/**
	 * Child entries of this one; null until the constructor, setSubChildren or deserialization
	 * assigns it.
	 */
	private List<QZData> subChildren;
	public boolean isMarker() {
		return isMarker;
	}

	public void setMarker(boolean isMarker) {
		this.isMarker = isMarker;
	}

	public String getFeedMarkerText() {
		return feedMarkerText;
	}

	public void setFeedMarkerText(String feedMarkerText) {
		this.feedMarkerText = feedMarkerText;
	}

	private String feedMarkerText;

	public int getIsMainQz() {
		return isMainQz;
	}

	public void setIsMainQz(int isMainQz) {
		this.isMainQz = isMainQz;
	}


	public int getIsOuter() {
		return isOuter;
	}

	public void setIsOuter(int isOuter) {
		this.isOuter = isOuter;
	}


	public boolean isChild() {
		return isChild;
	}

	public void setChild(boolean isChild) {
		this.isChild = isChild;
	}

	public int getQzId() {
		return qzId;
	}

	public void setQzId(int qzId) {
		this.qzId = qzId;
	}
	public List<QZData> getSubChildren() {
		return subChildren;
	}

	public void setSubChildren(List<QZData> subChildren) {
		this.subChildren = subChildren;
	}
	private boolean isChecked;


	public String getQzName() {
		return qzName;
	}

	public void setQzName(String qzName) {
		this.qzName = qzName;
	}


	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}


	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
}
