/*
 * Paging state passed to the database helpers: page number and size give a SQL offset, a record
 * count gives the page total, and id cursors support paging by id. MailDb's queries fill recordNum
 * and dataList and move max_id, itemid and morid forward between page loads.
 */
package com.galnovex.cysatec.base.esn.db;

import java.util.ArrayList;
import java.util.List;

public class PageHolder {
	private long start;
	private long end;
	public int pageNumber = 0;
	public int pageSize = 20;
	public int totalPage = 1;
	public long recordNum;
	private List dataList = new ArrayList();
	private String orderFiled = "";
	private boolean asc = false;
	/**
	 * Upper id bound for the next id-based page; starting at Integer.MAX_VALUE makes the first
	 * query include every id.
	 */
	private int max_id = Integer.MAX_VALUE;
	private int min_id = 0;
	/**
	 * -1 means no gap marker; otherwise it holds the id where stored rows resume after a gap.
	 */
	private int morid = -1;
	private int itemid;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getMax_id() {
		return max_id;
	}

	public void setMax_id(int max_id) {
		this.max_id = max_id;
	}

	public int getMin_id() {
		return min_id;
	}

	public void setMin_id(int min_id) {
		this.min_id = min_id;
	}

	public int getMorid() {
		return morid;
	}

	public void setMorid(int morid) {
		this.morid = morid;
	}

	public boolean isAsc() {
		return asc;
	}

	public void setAsc(boolean asc) {
		this.asc = asc;
	}

	public String getOrderFiled() {
		return orderFiled;
	}

	public void setOrderFiled(String orderFiled) {
		this.orderFiled = orderFiled;
	}

	/**
	 * Page 1 gives offset 0 and page 3 of size 20 gives 40. Page 0, the default, leaves start
	 * unchanged (0 unless setStart was called).
	 */
	public long getStart() {
		if (pageNumber == 1) {
			start = 0;
		} else if (pageNumber > 1) {
			start = pageSize * (pageNumber - 1);
		}
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	/**
	 * The last page ends at recordNum; other pages end at pageNumber times pageSize, for example
	 * 40 for page 2 of size 20.
	 */
	public long getEnd() {
		if (pageNumber == totalPage) {
			end = recordNum;
		} else {
			end = pageNumber * pageSize;
		}
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		// Page numbers below 1 are raised to 1.
		if (pageNumber < 1) {
			pageNumber = 1;
		}
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurPage() {
		return pageNumber;
	}

	

	public long getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(long recordNum) {
		this.recordNum = recordNum;
		// Rounds up: 45 records at size 20 give 2 full pages plus 1 for the remaining 5, so 3.
		// pageSize must be set first and must not be 0.
		this.totalPage = (int) (recordNum / this.pageSize)
				+ (recordNum % this.pageSize == 0 ? 0 : 1);
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

}
