/*
 * Builds the events of a posting flow from a type string. Each of the three factory methods maps
 * post_feed, post_memail, post_reply and post_task to a feed-or-memail event class and
 * post_scheduel to a schedule event class, and returns null for any other type, so callers must
 * check the result. Every event extends the abstract Event, which holds mode, result text, local
 * id, ukey and file id in private fields with no setters. The schedule event classes are
 * non-static inner classes, so they need an enclosing EventFactory instance, which the instance
 * factory methods supply.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 发布动态事件工厂
 * 用于发布微博
 * 当返回值为null时，需在调用的地方做容错处理
 */
public class EventFactory
{
	public EventFactory()
	{

	}

    /**
     * @param type
     *            发送类型信息
     * @param mode
     *            发送模式
     * @param localId
     *            数据库id
     * @return PostingEvent
     *
     */
	public Event getPostingEvent(String type, int mode, long localId)
	{
		// type is dereferenced first, so a null type throws NullPointerException instead of
		// returning null. Matching is exact and case-sensitive, so "Post_feed" falls through to
		// null.
		if (type.equals("post_feed") || type.equals("post_memail") || type.equals("post_reply") || type.equals("post_task"))
		{
			// Only mode and localId come from the caller; the result and ukey start empty and
			// fileId is 0.
			return new PostingFeedOrMemailEvent(mode, localId);
		}
		else if (type.equals("post_scheduel"))
		{
			return new PostingScheduelEvent(mode, localId);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 定义post方法返回的事件数据
	 * 
	 *
	 */
	public static abstract class Event
	{
		private int mode;// 发布模式
		private String result;//返回数据
		private long localId;//发表数据库_id
		private String ukey;// 唯一标识
		private int fileId;// 上传的文件s_id

		/**
		 * Package-private, so only classes in this package can call it; with no setters, an
		 * event's values are fixed once built.
		 */
		Event(int mode, String result, long localId, String ukey, int fileId)
		{
			this.mode = mode;
			this.result = result;
			this.localId = localId;
			this.ukey = ukey;
			this.fileId = fileId;
		}

		public String getResult()
		{
			return result;
		}

		public int getFileId()
		{
			return fileId;
		}

		/**
		 * @return 数据id
		 */
		public long getId(){return this.localId;}

		/**
		 * @return  post mode
		 */
		public int getMode()
		{
			return this.mode;
		}

		/**
		 * @return 数据摘要
		 */
		public String getUkey()
		{
			return this.ukey;
		}
	}

	/**
	 * 
	 * 发布过程中的消息事件
	 * 
	 */
	public class PostingScheduelEvent extends Event
	{

		/**
		 * A schedule posting event starts with an empty result, an empty ukey and fileId 0.
		 */
		PostingScheduelEvent(int mode, long localId)
		{
			super(mode, "", localId, "", 0);
		}

	}

	/**
	 * 
	 * 发布成功后的消息事件，fileId 不保存，始终为0
	 * 
	 */
	public class PostedScheduelEvent extends Event
	{
		/**
		 * The fileId argument is ignored and 0 is passed up, so getFileId on this event always
		 * returns 0.
		 */
		PostedScheduelEvent(int mode, String result, long localId, String ukey, int fileId)
		{
			super(mode, result, localId, ukey, 0);
		}
	}
	

	/**
	 * 
	 * 发布失败后的消息事件
	 * 
	 */
	public class FailedScheduelEvent extends Event
	{
		FailedScheduelEvent(String ukey, int mode, long localId)
		{
			super(mode, "", localId, ukey, 0);
		}
	}

    /**
     * @param type
     *            发送类型信息
     * @param mode
     *            发送模式
     * @param result
     *            服务器返回结果
     * @param localId
     *            数据库id
     * @param ukey
     *            唯一值
     * @return
     *
     */
	public Event getPostedEvent(String type, int mode, String result, long localId, String ukey)
	{
		if (type.equals("post_feed") || type.equals("post_memail")
                || type.equals("post_reply") || type.equals("post_task")) {
			// fileId is passed as 0, so posted feed events built here always report file id 0.
			return new PostedFeedOrMemailEvent(mode, result, localId, ukey, 0);

		}
		else if(type.equals("post_scheduel"))
		{
			return new PostedScheduelEvent(mode, result, localId, ukey, 0);
		}else{
            return null;
        }

	}

    /**
     * @param type
     *            发送类型信息
     * @param ukey
     *            唯一值
     * @param mode
     *            发送模式
     * @param localId
     *            数据库id
     * @return
     *
     */
	public Event getFailedEvent(String type, String ukey, int mode, long localId)
	{
		// Uses the same type mapping as getPostingEvent; failed events keep the caller's ukey but
		// carry an empty result.
		if (type.equals("post_feed") || type.equals("post_memail")
                || type.equals("post_reply") || type.equals("post_task")) {
			return new FailedFeedOrMemailEvent(ukey, mode, localId);

		}
		else if(type.equals("post_scheduel"))
		{
			return new FailedScheduelEvent(ukey, mode, localId);
		}else{
            return null;
        }

	}
}
