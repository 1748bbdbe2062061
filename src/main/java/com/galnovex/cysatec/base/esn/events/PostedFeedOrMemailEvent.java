package com.galnovex.cysatec.base.esn.events;

/**
 * 发布微博
 */
public class PostedFeedOrMemailEvent extends EventFactory.Event
{
    /**
     * @param result
     *            服务器返回结果
     * @param ukey
     *            唯一值
     * @param mode
     *            发送模式
     * @param localId
     *            数据库id
     * @param fileId
     *            上传id
     */
    public PostedFeedOrMemailEvent(int mode, String result, long localId, String ukey, int fileId)
    {
        // Unlike the factory path, this constructor keeps whatever fileId it is given.
        super(mode, result, localId, ukey, fileId);
    }
}
