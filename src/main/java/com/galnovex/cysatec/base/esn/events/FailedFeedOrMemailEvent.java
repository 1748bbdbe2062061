package com.galnovex.cysatec.base.esn.events;

/**
 * 发布微博
 */
public class FailedFeedOrMemailEvent extends EventFactory.Event {

	/**
	 * @param ukey 唯一标记
	 * @param mode
	 * @param localId 发布数据库存储id
	 */
	public FailedFeedOrMemailEvent(String ukey, int mode, long localId) {
		// Result is always empty and fileId is always 0 for a failure.
		super(mode, "", localId, ukey, 0);
	}
}
