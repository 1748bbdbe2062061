/*
 * Extends BaseFeed with the fields of a log-style feed entry: a title, a list of content blocks, a
 * location sign, unlike state, and the creation and update times. getCreateSg prefers the display
 * time sent as create_sg and otherwise derives one from the numeric createtime value. toString
 * returns the JSON produced by GsonUtils.toJson for this object.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.data.DiaryContentInfo;
import com.galnovex.cysatec.base.esn.data.GPSData;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.RelativeDateFormat;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

public class FeedLog extends BaseFeed implements Serializable {

    private String title;
    private ArrayList<DiaryContentInfo> contentList;
    private String create;
    @SerializedName("create_sg")
    private String createSg;

    public String getCreateSg() {
        // A non-empty create_sg value is returned as is; a null or empty value falls through to
        // formatting createTime.
        if (!TextUtils.isEmpty(createSg)) {
            return createSg;
        } else {
            try {
                // createTime is formatted by RelativeDateFormat.format, and that text is
                // reformatted by formatFeed. A ParseException from either is printed, and the
                // method then returns null.
                return RelativeDateFormat.formatFeed(RelativeDateFormat.format(createTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setCreateSg(String createSg) {
        this.createSg = createSg;
    }

    /**
     * Bound to the JSON key createtime. It is the fallback for getCreateSg and stays 0 when the
     * key is absent.
     */
    @SerializedName("createtime")
    private long createTime;
    private String update;
    private GPSData sign;
    private int hasUnLike;
    private int unlikeNum;
    private int resourceId;
    private int isDelete;
    /**
     * Bound to the JSON key hasfile and kept as an int flag.
     */
    @SerializedName("hasfile")
    private int hasFile;

    public String toString(){
    	return GsonUtils.toJson(this);
    }
    
    public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getHasUnLike() {
        return hasUnLike;
    }

    public void setHasUnLike(int hasUnLike) {
        this.hasUnLike = hasUnLike;
    }

    public boolean isUnLike(){
        // Any positive count means unliked, while setIsUnLike writes only 1 or 0.
        return hasUnLike > 0;
    }

    public void setIsUnLike(boolean isUnLike) {
        hasUnLike = isUnLike ? 1 : 0;
    }

    public int getUnlikeNum() {
        return unlikeNum;
    }

    public void setUnlikeNum(int unlikeNum) {
        this.unlikeNum = unlikeNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<DiaryContentInfo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<DiaryContentInfo> contentList) {
        this.contentList = contentList;
    }

    public GPSData getSign() {
        return sign;
    }

    public void setSign(GPSData sign) {
        this.sign = sign;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getHasFile() {
        return hasFile;
    }

    public void setHasFile(int hasFile) {
        this.hasFile = hasFile;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
