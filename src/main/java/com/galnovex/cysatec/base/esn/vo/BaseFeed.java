/*
 * Feed item that extends BaseJob with its own id and with counters for replies, likes, favourites
 * and snum. It also has a group_id that is used when the inherited gid is unset.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/***
 * 基础的feed对象
 */
public class BaseFeed extends BaseJob implements Serializable {
    private int fid;
    /**
     * Gson reads this field from the JSON key source_id.
     */
    @SerializedName("source_id")
    private int sourceId;
    private int shareId;
    private int rnum;
    private int fav;
    private int like;
    private int lnum; //可能为负数，读取时负数自动设为0
    private int fnum;
    private int group_id;
    private int snum;

    /**
     * Overrides BaseJob.getId and setId to use fid, so on a feed these methods never read or write
     * the id field inside BaseJob.
     */
    public int getId() {
        return this.fid;
    }

    public void setId(int id) {
        this.fid = id;
    }

    /**
     * 父类gid为0时返回group_id
     */
    @Override
    public int getGid() {
        // Falls back to group_id only when the inherited gid is 0. For example, gid 0 with
        // group_id 42 gives 42, and gid 7 gives 7.
        if (super.getGid() == 0) {
            return group_id;
        }
        return super.getGid();
    }



    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int sid) {
        this.shareId = sid;
    }

    public int getReplyNum() {
        return rnum;
    }

    public void setRNum(int r) {
        this.rnum = r;
    }

    public int getLike() {
        return like;
    }

    public boolean isLike() {
        return like > 0;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setIsLike(boolean like) {
        this.like = like ? 1 : 0;
    }

    public int getLikeNum() {
        // A stored -3 is reported as 0, and the raw value is kept unchanged.
        return lnum < 0 ? 0 : lnum;
    }

    public void setLikeNum(int l) {
        this.lnum = l;
    }

    public boolean isFav() {
        return fav > 0;
    }

    public void setIsFav(boolean fav) {
        this.fav = fav ? 1 : 0;
    }

    public int getFavNum() {
        return fnum;
    }

    public void setFavNum(int f) {
        this.fnum = f;
    }

    public int getSNum() {
        return snum;
    }

    public void setSNum(int s) {
        this.snum = s;
    }

}
