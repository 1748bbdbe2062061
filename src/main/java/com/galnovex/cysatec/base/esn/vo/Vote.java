/*
 * Represents a vote post on top of BaseJob, holding its title, time window, option list, nested
 * vote lists and several counters, mostly as String fields. getIsover prefers the explicit isover
 * code and otherwise derives one from start_time and end_time against the clock. getCreated
 * converts second-based timestamps to milliseconds, and getJoinNum maps a literal "null" to "0".
 * clone copies the object and gives the copy its own list of cloned options.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.CollectionsUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票
 */
public class Vote extends BaseJob implements Serializable, Cloneable {

    private String title;
    private String vote_total;
    private String is_checkbox;
    private String start_time;
    private String end_time;
    private String vote_des;
    private String user_total;
    private String vote_type;
    private String iscreator;//发起者
    private String isjoined;//是否参与了投票
    private List<VoteOption> optionlist;

    private String isover;//0:正在进行中;1:投票结束;2:未开始;

    private int resourceId;
    private String shareNum;
    private String replyNum;
    private int fid;

    private String timeleftStr;
    private String start_time_left_str;
    private String joinNum;// 参与人数

    /**
     * clone does not rebuild these public lists, so a clone keeps whatever references
     * super.clone() gave it.
     */
    public List<Vote> allVoteList;
    public List <Vote> sub_votes;
    @Override
    public long getCreated() {
        long created = super.getCreated();
        // 10位时间戳按秒计，转换为毫秒
        if (String.valueOf(created).length() == 10) {
            created = created * 1000;
        }
        return created;
    }

    public void setIsover(String isover) {
        this.isover = isover;
    }

    public String getStart_time_left_str() {
        return start_time_left_str;
    }

    public void setStart_time_left_str(String start_time_left_str) {
        this.start_time_left_str = start_time_left_str;
    }

    public String getTimeleftStr() {
        return timeleftStr;
    }

    public void setTimeleftStr(String timeleftStr) {
        this.timeleftStr = timeleftStr;
    }

    public String getJoinNum() {
        // Only the four-letter text "null" is mapped to "0"; an actual null field is still
        // returned as null.
        if("null".equals(joinNum)){
            return "0";
        }
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVote_total() {
        return vote_total;
    }

    public void setVote_total(String vote_total) {
        this.vote_total = vote_total;
    }

    public String getIs_checkbox() {
        return is_checkbox;
    }

    public void setIs_checkbox(String is_checkbox) {
        this.is_checkbox = is_checkbox;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getVote_des() {
        return vote_des;
    }

    public void setVote_des(String vote_des) {
        this.vote_des = vote_des;
    }

    public String getUser_total() {
        return user_total;
    }

    public void setUser_total(String user_total) {
        this.user_total = user_total;
    }


    public String getVote_type() {
        return vote_type;
    }

    public void setVote_type(String vote_type) {
        this.vote_type = vote_type;
    }

    public String getIscreator() {
        return iscreator;
    }

    public void setIscreator(String iscreator) {
        this.iscreator = iscreator;
    }

    public String getIsjoined() {
        return isjoined;
    }

    public void setIsjoined(String isjoined) {
        this.isjoined = isjoined;
    }

    public int getIsover() {


        // An explicit code takes precedence, but a non-numeric value such as "x" makes
        // Integer.valueOf throw NumberFormatException.
        if(StringUtil.isNotEmptyOrNull(isover)){
            return Integer.valueOf(isover);
        }


        // The clock is divided by 1000 because start and end times are compared as seconds. Each
        // time is parsed with StringUtil.parseLong, passing 0 as the fallback argument.
        long current = System.currentTimeMillis()/1000;

        // With start 900 and end 1100, a clock of 800 gives 2, 1000 gives 0, and 1100 or later
        // gives 1. If both times parse to 0, every positive clock gives 1.
        if(current < StringUtil.parseLong(start_time,0)){//未开始
            return 2;
        }else if(current >= StringUtil.parseLong(start_time,0) && current < StringUtil.parseLong(end_time,0)){//0:正在进行中
            return 0;
        }else{//1:投票结束;
            return 1;
        }

    }

    public List<VoteOption> getOptionlist() {
        return optionlist;
    }

    public void setOptionlist(List<VoteOption> optionlist) {
        this.optionlist = optionlist;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    /**
     * This is the only setter for sub_votes; apart from the public field itself there is no
     * getter.
     */
    public void setSubVotes(List<Vote> subList) {
        this.sub_votes = subList;
    }


    @Override
    public Object clone() {
        // Starts as null, so a failed super.clone() is logged and then returns null to the caller.
        Vote vote = null;
        try {
            vote = (Vote) super.clone();
            // When CollectionsUtil reports the list empty, the copy keeps the original's list
            // reference instead of a new list.
            if (!(CollectionsUtil.isListEmpty(optionlist))) {
                vote.optionlist = new ArrayList<VoteOption>();
                for (VoteOption option : optionlist) {
                    // Each element goes through VoteOption.clone() and is added to a fresh
                    // ArrayList, so adding or removing options on the copy does not change the
                    // original list.
                    VoteOption opt = (VoteOption) option.clone();
                    vote.optionlist.add(opt);
                }
            }
        } catch (CloneNotSupportedException e) {
            EsnLogger.d(TAG, e);
        }
        return vote;
    }

    /**
     * The log tag used by clone's exception handler.
     */
    private static final String TAG = "Vote";

}
