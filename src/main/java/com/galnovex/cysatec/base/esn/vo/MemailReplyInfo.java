/*
 * Holds one page of message replies with a has-more flag and the total count, read from has_more
 * and total_count by Gson.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 回复列表VO
 */
public class MemailReplyInfo {
    @SerializedName("has_more")
    private int hasMore;// 0没有，非0(1)有
    @SerializedName("total_count")
    private int totalCount;// 未加载前的总评论数

    private List<MemailReply> replies;

    public List<MemailReply> getReplies() {
        return replies;
    }

    public void setReplies(List<MemailReply> replies) {
        this.replies = replies;
    }

    /**
     * Despite the is prefix, it returns the raw int; test it against 0, since any nonzero value
     * means more replies remain.
     */
    public int isHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
