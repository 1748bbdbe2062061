/*
 * Holds one reply with its author, content, times, praise counts and display flags, filled by Gson
 * with rid and create_sg renamed. getCreatedTime derives and caches a text timestamp. The praise
 * count and delete flag getters normalise the raw ints.
 */
package com.galnovex.cysatec.base.esn.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.vo.BaseJob;

import java.text.SimpleDateFormat;

public class ReplyData extends BaseJob {
	@SerializedName("rid")
	private int rId;
	private int fid;
	private int rmuid;
	private String runame;
	private String ravatar;
	private String fcontent;
	private String create;
	@SerializedName("create_sg")
	private String createSg;
	private long createdTime;
	private int isLocal;
	private int praise;
	private int follow;
	@SerializedName("praisenum")
	private int praiseNum;
	//是否可展开
	private boolean expand;
	private int delete;
	private int prid;

	public ReplyData() {
	}

	/**
	 * Expose marks this field as neither read nor written. Gson honours that only when built to
	 * require Expose; otherwise the field is mapped like any other.
	 */
	@Expose(deserialize = false, serialize = false) private boolean gifing = false;
	
	public boolean isGifing() {
		return gifing;
	}

	public void setGifing(boolean gifing) {
		this.gifing = gifing;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public int getId() {
		return rId;
	}

	public void setId(int id) {
		this.rId = id;
	}

	/**
	 * Returns create as given when it is present. Otherwise it formats createdTime as epoch
	 * milliseconds in the default time zone and stores the text in create. After that, later
	 * changes to createdTime no longer show.
	 */
	public String getCreatedTime() {
		if (this.create == null) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			this.create = dateFormat.format(this.createdTime);
		}
		return this.create;
	}
	
	public int getPraise() {
		return praise;
	}
	
	public void setPraise(int praise) {
		this.praise = praise;
	}
	
	public String getCreateSg() {
		return createSg;
	}

	public void setCreateSg(String createSg) {
		this.createSg = createSg;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
	
	/**
	 * Negative counts read as 0: -3 gives 0 and 5 gives 5.
	 */
	public int getPraiseNum() {
		return praiseNum < 0 ? 0 : praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getFContent() {
		return fcontent;
	}

	public void setFContent(String content) {
		this.fcontent = content;
	}

	public int getPrid() {
		return prid;
	}

	public void setPrid(int prid) {
		this.prid = prid;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}
	
	public boolean isDelete() {
		return delete > 0;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

}
