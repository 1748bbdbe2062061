/*
 * Holds the navigation-bar setup for an H5 page as a plain Gson-mapped object: title, colour,
 * screen orientation, an int menu type, an icon, a right-side title, and two MenuItem lists (one
 * read from the JSON key "rightValues", one for centred buttons). navColor has a getter but no
 * setter, so no outside code can set it through a method.
 */
package com.selrivo.youpu.vo.h5;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NavMenu {
	/**
	 * Gson reads and writes this list under "rightValues", so renaming the field leaves the JSON
	 * key unchanged.
	 */
	@SerializedName(value = "rightValues")
	private List<MenuItem> values;
	private String navColor;
	private String title;
	private String screenOrientation;
	//菜单按钮的选项
	private int type;
	private String icon;
	private String rightTitle;
	//居中按钮数据
	private List<MenuItem> centerValues;

	public String getScreenOrientation() {
		return this.screenOrientation;
	}

	public void setScreenOrientation(String screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public List<MenuItem> getValues() {
		return this.values;
	}

	public void setValues(List<MenuItem> values) {
		this.values = values;
	}

	public int getType() { return this.type; }

	public void setType(int type) { this.type = type; }

	public String getRightTitle() { return this.rightTitle; }

	public void setRightTitle(String rightTitle) { this.rightTitle = rightTitle; }

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<MenuItem> getCenterValues() {
		return centerValues;
	}

	public void setCenterValues(List<MenuItem> centerValues) {
		this.centerValues = centerValues;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public String getNavColor() {
		return navColor;
	}


}
