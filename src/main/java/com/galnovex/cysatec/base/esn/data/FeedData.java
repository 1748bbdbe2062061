/*
 * Gson-mapped feed item built on BaseFeed, with time, type, location, share and headline fields
 * plus view state such as gifing and isExpanded. getCreateSg prefers the create_sg text and
 * otherwise formats createTime through RelativeDateFormat. A shared feed nests as another FeedData
 * in sfeed, and toString writes the whole object back to JSON.
 */
package com.galnovex.cysatec.base.esn.data;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.RelativeDateFormat;
import com.galnovex.cysatec.base.esn.vo.BaseFeed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class FeedData extends BaseFeed implements Serializable {

    private ArrayList<DiaryContentInfo> contentList;

    @Expose(serialize = false, deserialize = false)
    private boolean gifing = false;

    public boolean isGifing() {
        return gifing;
    }

    public void setGifing(boolean gifing) {
        this.gifing = gifing;
    }

    @SerializedName(value = "createtime")
    private long createTime;

    public boolean isSystem() {
        // Putting the constant first means a null feedType returns false instead of throwing.
        return "system".equals(feedType);
    }

    @SerializedName(value = "feed_type")
    private String feedType;

    @SerializedName(value = "create_sg")
    private String createSg;

    public String getCreateSg() {
    	// Example: when create_sg is null or empty, the result is
    	// RelativeDateFormat.format(createTime).
    	if (!TextUtils.isEmpty(createSg)) {
    		return createSg;
    	} else {
    		return RelativeDateFormat.format(createTime);
    	}
    }

    /**
     * Bound to the JSON key update; getUpdateTime returns it as raw text.
     */
    private String update;

    public String getUpdateTime() {
        return update;
    }

    private String create;

    private GPSData sign;

    public GPSData getSignGps() {
        return sign;
    }

    public void setSignGps(GPSData sign) {
        this.sign = sign;
    }

    // 是否包含附件
    @SerializedName(value = "hasfile")
    private int hasFile;

    private String scontent;
    private String stitle;
    private String simg;
    private String surl;

    /**
     * A nested feed of the same type, so Gson parses a shared feed together with its source in one
     * pass.
     */
    private FeedData sfeed;
    private int shareSourceId;

    private Map<String, String> atUsers;

    public Map<String, String> getAtUsers() {
        return atUsers;
    }

    public void setAtUsers(Map<String, String> atUsers) {
        this.atUsers = atUsers;
    }

    public FeedData getSFeed() {
        return sfeed;
    }

    public void setSFeed(FeedData sfeed) {
        this.sfeed = sfeed;
    }

    /**
     * The headline accessors read and write the scontent, stitle, simg and surl fields, which bind
     * to JSON keys of the same names.
     */
    public String getHeadLineContent() {
        return scontent;
    }

    public void setHeadLineContent(String scontent) {
        this.scontent = scontent;
    }

    public String getHeadLineTitle() {
        return stitle;
    }

    public void setHeadLineTitle(String stitle) {
        this.stitle = stitle;
    }

    public String getHeadLineImage() {
        return simg;
    }

    public void setHeadLineImage(String simg) {
        this.simg = simg;
    }

    public String getHeadLineUrl() {
        return surl;
    }

    public void setHeadLineUrl(String surl) {
        this.surl = surl;
    }

    /**
     * key has no setter here, so it gets its value only from deserialization.
     */
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
    
    private int resourceId;
    
    public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	
	private int unlikeNum;

	private int hasUnLike;
	
	private String title;

	private String key;
	
	private boolean isExpanded;

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}
