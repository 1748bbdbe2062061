/*
 * Holds a tag list with totalNum and max_id beside it. Values are stored as given, so nothing ties
 * totalNum to the size of tag_list.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.util.List;

public class Labels {
	private int max_id;
	private int totalNum;
	private List<LabelData> tag_list;

	public int getMax_id() {
		return max_id;
	}

	public void setMax_id(int max_id) {
		this.max_id = max_id;
	}

	public List<LabelData> getTag_list() {
		return tag_list;
	}

	public void setTag_list(List<LabelData> tag_list) {
		this.tag_list = tag_list;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

}
