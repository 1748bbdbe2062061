/*
 * @SerializedName maps the server keys to camel-case fields. joinNum has no annotation, so Gson
 * matches it by its field name.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Latest state of a vote (type 65): total votes, whether the user joined, how many joined and the
 * options with their counts. Keys follow Vote's JSON.
 */
public class VoteStatus extends BaseFeedStatus {
    @SerializedName("vote_total")
    private int voteTotal;
    /**
     * Text, not a boolean, so test its value as a string.
     */
    @SerializedName("isjoined")
    private String isJoined;
    private String joinNum;
    /**
     * Null when the key is missing, not an empty list. Each entry is a VoteOption.
     */
    @SerializedName("optionlist")
    private List<VoteOption> optionList;

    public int getVoteTotal() {
        return voteTotal;
    }

    public String getIsJoined() {
        return isJoined;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public List<VoteOption> getOptionList() {
        return optionList;
    }
}
