/*
 * Reports a like change on a feed or reply. The public ints fid, rid and opType are set at
 * construction and read directly.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * Item（Feed or Reply）点赞状态改变
 */
public class ItemLikeEvent {
    public int fid, rid, opType;

    public ItemLikeEvent(int fid, int rid, int opType) {
        this.fid = fid;
        this.rid = rid;
        this.opType = opType;
    }

}
