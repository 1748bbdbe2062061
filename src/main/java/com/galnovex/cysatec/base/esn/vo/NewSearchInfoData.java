/*
 * Holds a list of SearchInfo results with a total and a more-results indicator. The accessor names
 * differ from the field names: getTotal_count and setTotal_count work on total, and getHas_more
 * and setHas_more work on is_have.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索-聊天记录
 */
public class NewSearchInfoData implements Serializable {
	
	private ArrayList<SearchInfo> list;
	private String total;
	private int is_have;
	
	public ArrayList<SearchInfo> getList() {
		return list;
	}
	public void setList(ArrayList<SearchInfo> list) {
		this.list = list;
	}
	public String getTotal_count() {
		return total;
	}
	public void setTotal_count(String total_count) {
		this.total = total_count;
	}
	public int getHas_more() {
		return is_have;
	}
	public void setHas_more(int has_more) {
		this.is_have = has_more;
	}
}
