/*
 * Base of the feed status types, holding the fields every status shares. All three are ints that
 * start at 0, so a status whose delete was never filled reads as not deleted.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * Server status of one feed entry: its id, its type (15 feed, 65 vote, 190 log, ...) and whether
 * it was deleted (non-zero). FeedInfo.updateSrl casts by type to VoteStatus or FeedSrl.
 */
public class BaseFeedStatus implements Serializable {
    private int id;
    private int type;
    private int delete;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }
}
