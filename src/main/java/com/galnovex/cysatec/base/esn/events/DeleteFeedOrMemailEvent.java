package com.galnovex.cysatec.base.esn.events;

/**
 * 删除待发的原创微博or邮件
 */
public class DeleteFeedOrMemailEvent extends EventFactory.Event {

	/**
	 * @param ukey 唯一标记
	 * @param mode
	 * @param localId 发布数据库存储id
	 */
	public DeleteFeedOrMemailEvent(String ukey, int mode, long localId) {
		// Result is empty and fileId is 0; only the key, mode and local id identify the draft.
		super(mode, "", localId, ukey, 0);
	}
}
