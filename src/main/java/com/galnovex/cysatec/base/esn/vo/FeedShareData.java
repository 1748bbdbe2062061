/*
 * Extends BaseJob with the type, share, source and feed ids and the user name of a shared item,
 * plus an expand flag. It also normalizes the inherited creation time to milliseconds.
 */
package com.galnovex.cysatec.base.esn.vo;

public class FeedShareData extends BaseJob {
	private int typeid,shareid,fromid,fid;
	private String name;
	private boolean expand;
	
	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	/**
	 * 10位秒级时间戳转换为毫秒
	 */
	public long getCreated() {
		// Example: 1500000000 has ten digits and becomes 1500000000000. A 13-digit value passes
		// through unchanged.
		long created = super.getCreated();
		if(String.valueOf(created).length() == 10) created = created * 1000;
		return created;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public int getShareId() {
		return shareid;
	}

	public void setShareId(int shareid) {
		this.shareid = shareid;
	}

	public int getFromid() {
		return fromid;
	}

	public void setFromid(int fromid) {
		this.fromid = fromid;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
	
	/**
	 * The uname accessors read and write the field called name.
	 */
	public String getUname() {
		return name;
	}

	public void setUname(String name) {
		this.name = name;
	}
}
