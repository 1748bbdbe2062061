/*
 * Carries one schedule's editable fields as a Serializable object with public fields that callers
 * read and write directly. Gson maps cate_title and cate_color onto the camel-case fields; every
 * other field uses its own name as the key.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描   述：中转数据
 */

public class EditScheduleData implements Serializable {

	public String ukey,avatar;
	public int id;
	public String title,start_time,end_time,addr;
	/**
	 * A new instance starts as not all-day, since is_all_day is 0.
	 */
	public int is_all_day=0,member_id;
	/**
	 * 提醒类型
	 */
	public int remindTime = -1;
	/**
	 * 全天日程提醒时间
	 */
	public int allDayRemindTime = -1;
	/**
	 * is_public is held as a string, and new instances start as "1".
	 */
	public String is_public="1";
	public String discussionGroupId;
	public String groupId;
	public int initiator_id;
	
	public int objTypeId;
	public int subId;
	public String repeat_end_time;
	public String content;
	public ArrayList<ScheduleUser> part;
	public ScheduleUser initiator;
	public int beforeId, nextId,create_source;

	/**
	 * 日程分类
	 */
	public int cate;

	/**
	 * 任务分类名称
	 */
	@SerializedName("cate_title")
	public String cateTitle;

	/**
	 * 任务分类颜色
	 */
	@SerializedName("cate_color")
	public String cateColor;

	public String parentId;

	public int remind_type;
	
	public EditScheduleData(){
		
	}
	
	/**
	 * Copies each argument into its field. allDayRemindTime, cate, cateTitle, cateColor, groupId,
	 * parentId and the other fields that are not passed keep their declared defaults.
	 */
	public EditScheduleData(String ukey, int id, String avatar, String title, String start_time, String end_time, String addr, int is_all_day, int member_id,
			int remindTime, String content, int beforeId, int nextId, ScheduleUser initiator, ArrayList<ScheduleUser> part, String is_public, int initiator_id, int remind_type) {
		super();
		this.ukey = ukey;
		this.id = id;
		this.avatar = avatar;
		this.title = title;
		this.start_time = start_time;
		this.end_time = end_time;
		this.addr = addr;
		this.is_all_day = is_all_day;
		this.member_id = member_id;
		this.remindTime = remindTime;
		this.content = content;
		this.beforeId = beforeId;
		this.nextId = nextId;
		this.initiator = initiator;
		this.part = part;
		this.is_public = is_public;
		this.initiator_id = initiator_id;
		this.remind_type = remind_type;
	}
}
