/*
 * Pairs a page of schedules with a total count and a has_more marker, which is kept as a string.
 * It is built either in one step through the three-argument constructor, or with the empty
 * constructor followed by the setters.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.util.List;

public class NewScheduleDataWithCount {
	
	/**
	 * A string rather than a boolean, so callers compare its text to decide whether more pages
	 * exist.
	 */
	private String has_more;
	private int total_count;
	private List<NewScheduleData> list;
	
	public NewScheduleDataWithCount(String has_more, int total_count,
			List<NewScheduleData> list) {
		super();
		this.has_more = has_more;
		this.total_count = total_count;
		this.list = list;
	}

	public NewScheduleDataWithCount(){
		
	}

	public String getHas_more() {
		return has_more;
	}

	public void setHas_more(String has_more) {
		this.has_more = has_more;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public List<NewScheduleData> getList() {
		return list;
	}

	public void setList(List<NewScheduleData> list) {
		this.list = list;
	}
	
	
	

}
