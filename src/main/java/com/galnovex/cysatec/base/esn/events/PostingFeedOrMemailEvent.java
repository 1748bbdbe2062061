package com.galnovex.cysatec.base.esn.events;

/**
 * 发布微博
 */
public class PostingFeedOrMemailEvent extends EventFactory.Event {

    /**
     * @param mode
     * @param localId 发布数据库存储id
     */
    public PostingFeedOrMemailEvent(int mode, long localId) {
        // A post in progress has no result, key or file id yet, so it sends an empty result and
        // key and file id 0.
        super(mode, "", localId, "", 0);
    }
}
