/*
 * Extends the shared feed status with the counters shown under an entry, so a single object
 * carries both the entry's identity and its counts. Every counter is an int that starts at 0. The
 * user's own like and unlike states are also ints rather than booleans, so readers compare them as
 * numbers.
 */
package com.galnovex.cysatec.base.esn.vo;

/**
 * Latest counters of a feed or log entry: likes, shares, replies, the user's own like/unlike
 * state and the feed marker.
 */
public class FeedSrl extends BaseFeedStatus {
    private int like;
    private int share;
    private int reply;
    /**
     * No setter is declared, so code here never changes it after it is filled.
     */
    private int hasLiked;
    /**
     * Counts unlikes the way like counts likes, while hasUnLike holds the user's own unlike state.
     */
    private int unlikeNum;
    private int hasUnLike;
    /**
     * Kept as text and never parsed here, so it is passed on unchanged.
     */
    private String feedMarker;

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getHasLiked() {
        return hasLiked;
    }

    public int getUnlikeNum() {
        return unlikeNum;
    }

    public void setUnlikeNum(int unlikeNum) {
        this.unlikeNum = unlikeNum;
    }

    public int getHasUnLike() {
        return hasUnLike;
    }

    public void setHasUnLike(int hasUnLike) {
        this.hasUnLike = hasUnLike;
    }

    public String getFeedMarker() {
        return feedMarker;
    }

    public void setFeedMarker(String feedMarker) {
        this.feedMarker = feedMarker;
    }
}
