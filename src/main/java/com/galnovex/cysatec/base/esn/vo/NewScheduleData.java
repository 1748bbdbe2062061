/*
 * Models one calendar entry, with Gson names on several members. It is passed around as a
 * Serializable and cached in the table ORMLite maps from this class; only @DatabaseField members
 * reach that table. Two write paths share the table. The raw SQL helpers use TABLE_NAME and
 * ScheduleColumns and find rows by ukey, while updateSchedule writes through the ORMLite DAO in
 * one savepoint-guarded transaction keyed on the uid field. The two paths agree only while uid
 * stays equal to ukey followed by id.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.db.NewScheduleDb;
import com.galnovex.cysatec.base.esn.util.DateUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@DatabaseTable
public class NewScheduleData implements Serializable {

	/**
	 * Raw SQL helpers use this name, so it is the table that NewScheduleDb creates for this class:
	 * ORMLite's default, the class name in lower case.
	 */
	public static final String TABLE_NAME = "newscheduledata";
	
	/**
	 * Column names for the raw SQL and ContentValues helpers. Each must equal the column ORMLite
	 * derives from the field of the same name, because both paths read and write one table.
	 */
	public static final class ScheduleColumns {
		public static final String UID = "uid";
		public static final String UKEY = "ukey";
		public static final String ID = "id";
		public static final String AVATAR = "avatar";
		public static final String TITLE = "title";
		public static final String START_TIME = "start_time";
		public static final String END_TIME = "end_time";
		public static final String ADDR = "addr";
		public static final String IS_ALL_DAY = "is_all_day";
		public static final String MEMBER_ID = "member_id";
		public static final String IS_TOGETHER = "is_together";
		public static final String IS_PUBLIC = "is_public";
		public static final String IS_IMPORTANT = "is_important";
		public static final String ROLE = "role";
		public static final String URL = "url";
		public static final String TYPE = "type";
	}
	
	/**
	 * Each instance starts with its own random UUID string. The raw helpers find rows by this
	 * value and it forms the front of uid; setUkey replaces it, as clone does.
	 */
	@DatabaseField
	private String ukey = UUID.randomUUID().toString();
	
	
	@DatabaseField
	private String avatar;
	
	@DatabaseField
	private String title;
	
	@DatabaseField
	private String start_time;
	
	@DatabaseField
	private String end_time;
	
	@DatabaseField
	private String addr;
	
	@DatabaseField
	private int is_all_day;
	
	@DatabaseField
	private int member_id;
	
	@DatabaseField
	private String is_together;
	
	@DatabaseField
	private String is_public;
	
	/**
	 * Not a table column, so a value set here is lost once the entry is stored and read back; new
	 * instances start at 1.
	 */
	private int is_private = 1;
	
	@DatabaseField
	private String is_important;
	
	
	/** 安排工作详情Url*/
	@DatabaseField
	private String url;
	
	private int remindTime=60;
	
	/**
	 * Not persisted. clone copies remindTime but not this field, so a clone's value is back at 6.
	 */
	private int allDayRemindTime=6;
	
	private String content;
	
	private int beforeId;
	private int nextId;
	
	@DatabaseField
	private int id;
	
	/** 主键：ukey 与 id 拼接 */
	@DatabaseField(id = true)
	private String uid = ukey + id;
	
	/**子ID:当被分享的是周期性日程时，返回该字段，从1开始,0，表示普通日程*/
	private int subId;
	
    private ScheduleUser initiator;	 
    
    private int cate = 1;//1=日程安排2=会议室申请
    private String parent_id;
    private int objTypeId;           
    
    /**
     * 日程安排 日程类型
     */
	private int type;
    
    /**
     * 此值为-1时才能获取群组日程和客服日程，0为活动安排
     */
    private int create_source = 0;
    private String other;

	private String key;
	
    private String groupId;
    
    private String discussionGroupId;
    
    /**
     * 如果是真天气：
     * 0 艳阳、1 阴、2 小雨、3 大雨、4 暴雨、5 中雪、6 大雪、7 雪、
     * 8 雷阵雨、9 沙尘暴、10 雾、11多云、12有风、13 雨夹雪
     * 如果是客户关联：
     * <br>0=拜访
     * <br>1=机会
     * <br>2=跟踪
     * <br>3=客户
     */
    private int isOtherObjType;
    
    /**是否共享给我(全部日程接口需要)*/
    private int isShareMe;
    
    /**我(创建者)与客户联系人之间的关系(1=关注,2=负责人协助人,3=负责人,4=创建人,5=其他)*/
    private String relation;
    
    
    /**客户与联系人源共用字段的类型名(cate=1,24[pid=0]为客户类型名称；cate=24[pid存在]为拜访主题；cate=2为机会状态,cate=3为跟踪结果)*/
    private String objTypeName;
    
    /**查询日程提醒接口被邀请人信息回复状态:1=未全部点回复，0=已经全部点回复*/
    private int isCheck;
    
    private ArrayList<ScheduleUser> all_member = new ArrayList<ScheduleUser>();
    
    private String show_start_time;
    
    private String show_end_time;
    
    private String show_time;
    
    /**
     * 查看一个人的日程，需要在本地存储数据库时
     * 显示在日程提醒的右下角，用于确定日程是否是本人的
     */
    private int memberCurrenStatus;
    
    /**
     * Independent of allDayRemindTime; both start at 6 and neither setter updates the other.
     */
    private int all_day_remind_time = 6;
    
	private boolean isFromPhone = false;
	private String rrule;
	

	private boolean isChecked;
    
	private String knowledgeUrl;
	
	/**
	 * Each new instance reads this default through the application context. Constructing one
	 * therefore needs that context to be available, including when ORMLite or Gson creates objects
	 * through the no-argument constructor.
	 */
	@SerializedName("cate_title")
	private String cateTitle = ESNBaseApplication.getContext().getResources().getString(R.string.new_schedule_type_work);
	
	@SerializedName("cate_color")
	private String cateColor = "#00c7e6";
	
	@SerializedName("view_url")
	private String viewUrl;
	
	@SerializedName("view_title")
	private String viewTitle;
	
	@SerializedName("view_code")
	private int viewCode;
	 
	@SerializedName("qz_id")
	private String qzId;
	
	private String repeat_end_time;
	
	public String getIs_important() {
		return is_important;
	}
	
	public void setIs_important(String is_important) {
		this.is_important = is_important;
	}
	
	/**
	 * Recomputed on every call rather than read from the uid field. With ukey "abc", after
	 * setId(57) this returns "abc57" while the field may still hold "abc0". insertSchedule stores
	 * this computed value, whereas updateSchedule's DAO writes the field.
	 */
	public String getUid() {
		return ukey + id;
	}
	/**
	 * Sets only the field ORMLite uses as primary key; getUid does not read it back.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getIs_all_day() {
		return is_all_day;
	}
	public void setIs_all_day(int is_all_day) {
		this.is_all_day = is_all_day;
	}
	public int getBeforeId() {
		return beforeId;
	}
	public void setBeforeId(int beforeId) {
		this.beforeId = beforeId;
	}
	public int getNextId() {
		return nextId;
	}
	public void setNextId(int nextId) {
		this.nextId = nextId;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public int getRemindTime() {
		return remindTime;
	}
	public void setRemindTime(int remindTime) {
		this.remindTime = remindTime;
	}
	public int getAllDayRemindTime() {
		return allDayRemindTime;
	}
	public void setAllDayRemindTime(int allDayRemindTime) {
		this.allDayRemindTime = allDayRemindTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public ScheduleUser getInitiator() {
		return initiator;
	}
	public void setInitiator(ScheduleUser initiator) {
		this.initiator = initiator;
	}
	public String getIs_public() {
		return is_public;
	}
	public void setIs_public(String is_public) {
		this.is_public = is_public;
	}
	public int getIs_private() {
		return is_private;
	}
	public void setIs_private(int is_private) {
		this.is_private = is_private;
	}

	public ScheduleMember getPart() {
		return part;
	}
	public void setPart(ScheduleMember part) {
		this.part = part;
	}
	/**
	 * Builds a fresh instance and copies a chosen subset of fields; anything not copied keeps its
	 * constructor default. For example, cate is 1, all_member is a new empty list,
	 * allDayRemindTime is 6, subId and type are 0, and cateTitle is looked up again. initiator,
	 * part and attachs are shared references rather than copies.
	 */
	@Override
	public NewScheduleData clone(){
		NewScheduleData data = new NewScheduleData();
		// Overwrites the random ukey the new instance was given, so the copy is matched by the
		// same ukey-based helpers.
		data.setUkey(ukey);
		data.setId(id);
		// Aligns the stored key with getUid. A source with ukey "abc" and id 57 yields a copy
		// whose uid field is "abc57" rather than the constructor's "abc0".
		data.setUid(ukey+id);
		data.setAvatar(avatar);
		data.setTitle(title);
		data.setStart_time(start_time);
		data.setEnd_time(end_time);
		data.setAddr(addr);
		data.setIs_all_day(is_all_day);
		data.setMember_id(member_id);
		data.setIs_together(is_together);
		data.setIs_public(is_public);
		data.setIs_private(is_private);
		data.setIs_important(is_important);
		data.setRemindTime(remindTime);
		data.setContent(content);
		data.setBeforeId(beforeId);
		data.setNextId(nextId);
		data.setKey(key);
		data.setInitiator(initiator);
		data.setPart(part);
		data.setInitiator_id(initiator_id);
		data.setAttachs(attachs);
		data.setRole(role);
		data.setUrl(url);
		data.setObjTypeName(objTypeName);
		data.setObjTypeId(objTypeId);
		data.setViewUrl(viewUrl);
		data.setViewTitle(viewTitle);
		data.setViewCode(viewCode);
		data.setQzId(qzId);
		return data;
	}
	public ArrayList<ScheduleUser> getAll_member() {
		return all_member;
	}
	public void setAll_member(ArrayList<ScheduleUser> all_member) {
		this.all_member = all_member;
	}

	/**表示共享给我的日程:参与的情况*/
	private ScheduleMember part;
	
	@DatabaseField
	private int initiator_id;

	/**表示共享给我的日程类型(传递给详情请求作为参数)*/
	@DatabaseField
	private String role;
	 
	

	public String getIs_together() {
		return is_together;
	}
	
	public void setIs_together(String is_together) {
		this.is_together = is_together;
	}
	
	public String getEnd_time() {
		return end_time;
	}
	
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	
	public String getShow_start_time() {
		return show_start_time;
	}

	public void setShow_start_time(String show_start_time) {
		this.show_start_time = show_start_time;
	}

	public String getShow_end_time() {
		return show_end_time;
	}

	public void setShow_end_time(String show_end_time) {
		this.show_end_time = show_end_time;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**子ID:当被分享的是周期性日程时，返回该字段，从1开始,0，表示普通日程*/
	public int getSubId() {
		return subId;
	}
	
	/**子ID:当被分享的是周期性日程时，返回该字段，从1开始*/
	public void setSubId(int subId) {
		this.subId = subId;
	}

	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getMember_id() {
		return member_id;
	}
	
	public Files getAttachs() {
		return attachs;
	}
	public void setAttachs(Files attachs) {
		this.attachs = attachs;
	}
	public int getInitiator_id() {
		return initiator_id;
	}
	public void setInitiator_id(int initiator_id) {
		this.initiator_id = initiator_id;
	}
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
	
    private Files attachs;//附件数组
	private int remind_type;

	
	public int getRemind_type() {
		return remind_type;
	}
	public void setRemind_type(int remind_type) {
		this.remind_type = remind_type;
	}
	
	public String getRepeat_end_time() {
		return repeat_end_time;
	}

	public void setRepeat_end_time(String repeat_end_time) {
		this.repeat_end_time = repeat_end_time;
	}

	/**表示共享给我的日程类型(传递给详情请求作为参数)*/
	public String getRole() {
		return role;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	/**表示共享给我的日程类型(传递给详情请求作为参数)*/
	public void setRole(String role) {
		this.role = role;
	}
	/**安排工作详情Url */
	public String getUrl() {
		return url;
	}
	/**安排工作详情Url*/
	public void setUrl(String url) {
		this.url = url;
	}

	public int getCate() {
		return cate;
	}
	public void setCate(int cate) {
		this.cate = cate;
	}

	public int getObjTypeId() {
		return objTypeId;
	}
	public void setObjTypeId(int objTypeId) {
		this.objTypeId = objTypeId;
	}
	
	public int getCreate_source() {
		return create_source;
	}
	public void setCreate_source(int create_source) {
		this.create_source = create_source;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public String getDiscussionGroupId() {
		return discussionGroupId;
	}
	
	public void setDiscussionGroupId(String discussionGroupId) {
		this.discussionGroupId = discussionGroupId;
	}

	public int getIsOtherObjType() {
		return isOtherObjType;
	}
	
	public void setIsOtherObjType(int isOtherObjType) {
		this.isOtherObjType = isOtherObjType;
	}
	
	public int getIsShareMe() {
		return isShareMe;
	}
	
	public void setIsShareMe(int isShareMe) {
		this.isShareMe = isShareMe;
	}
	
	public String getRelation() {
		return relation;
	}
	
	public void setRelation(String relation) {
		this.relation = relation;
	}
	
	public String getObjTypeName() {
		return objTypeName;
	}
	
	public void setObjTypeName(String objTypeName) {
		this.objTypeName = objTypeName;
	}

	public int getIsCheck() {
		return isCheck;
	}
	
	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}
	
	public int getMemberCurrenStatus() {
		return memberCurrenStatus;
	}
	
	public void setMemberCurrenStatus(int memberCurrenStatus) {
		this.memberCurrenStatus = memberCurrenStatus;
	}
	
	public int getAll_day_remind_time() {
		return all_day_remind_time;
	}

	public void setAll_day_remind_time(int all_day_remind_time) {
		this.all_day_remind_time = all_day_remind_time;
	}

	/**
	 * Writes fifteen columns with SQLite REPLACE, which on a uid conflict deletes the old row and
	 * inserts a new one. Columns not put here, such as initiator_id, therefore fall back to their
	 * defaults instead of keeping earlier values. The uid column receives getUid(), the live ukey
	 * plus id.
	 */
	public static String insertSchedule(NewScheduleData schedule){
		
		SQLiteDatabase db = NewScheduleDb.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ScheduleColumns.UID, schedule.getUid());
		values.put(ScheduleColumns.UKEY,schedule.getUkey());
		values.put(ScheduleColumns.ID, schedule.getId());
		values.put(ScheduleColumns.AVATAR, schedule.getAvatar());
		values.put(ScheduleColumns.TITLE, schedule.getTitle());
		values.put(ScheduleColumns.START_TIME, schedule.getStart_time());
		values.put(ScheduleColumns.END_TIME, schedule.getEnd_time());
		values.put(ScheduleColumns.ADDR, schedule.getAddr());
		values.put(ScheduleColumns.IS_ALL_DAY, schedule.getIs_all_day());
		values.put(ScheduleColumns.MEMBER_ID, schedule.getMember_id());
		values.put(ScheduleColumns.IS_TOGETHER, schedule.getIs_together());
		values.put(ScheduleColumns.IS_PUBLIC, schedule.getIs_public());
		values.put(ScheduleColumns.IS_IMPORTANT, schedule.getIs_important());
		values.put(ScheduleColumns.ROLE, schedule.getRole());
		values.put(ScheduleColumns.URL, schedule.getUrl());
		db.replace(NewScheduleData.TABLE_NAME, null, values);
		// The result of replace is not checked, so ukey is returned even if no row was written. It
		// is the key updateScheduleId and deleteScheduleByUkey match on.
		return  schedule.getUkey();
	}
	
	/**
	 * Changes only the id column of every row with this ukey and leaves uid as it was. A row
	 * inserted with ukey "abc" and id 0 keeps uid "abc0" after its id becomes 57; updateSchedule
	 * later removes such "abc0" rows before writing.
	 */
	public static void updateScheduleId(String ukey,int id){
		SQLiteDatabase db = NewScheduleDb.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ScheduleColumns.ID, id);
		db.update(NewScheduleData.TABLE_NAME, values, ScheduleColumns.UKEY+"=?", new String[]{ukey});
	}
	
	public static List<NewScheduleData> queryAll(){
		List<NewScheduleData> list = NewScheduleDb.getInstance().queryForAll(NewScheduleData.class);
		return list;
	}
	
	/**
	 * 传递 年, 月, 日, 成员id
	 * 查询与日相关的
	 * @param month eg：2
	 * @param day   eg: 3
	 */
	public static List<NewScheduleData> queryByMemberAndTime(int year, int month, int day,int memberId){
		
	    // DateUtil's stamps are divided by 1000 before comparison, so start_time and end_time must
	    // be stored on that divided scale for the window to match.
	    long stardT = DateUtil.getDateStamp(year, month, day)/1000;
	    
	    long endT = DateUtil.getDateStamp(year, month, day+1)/1000;
	    
	    // Selects the member's entries that are still running at the day's start or that begin
	    // during the day. With stardT 100 and endT 200, an entry from 50 to 150 matches the first
	    // clause and one from 120 to 300 matches the second. Entries from 50 to 90 or from 200 to
	    // 250 match neither, since the upper bound is exclusive. Results are ordered by start_time
	    // ascending.
	    String sql = "select * from "+NewScheduleData.TABLE_NAME+" where "
	    		+ScheduleColumns.MEMBER_ID+" = "+memberId+" and ("
	    		+" ("+ScheduleColumns.START_TIME+" <= "+stardT+" and "+ScheduleColumns.END_TIME+" >= "+stardT+" ) or "
	    		
	    		+"( "+ScheduleColumns.START_TIME + " >= "+stardT+" and "+ScheduleColumns.START_TIME+" < "+endT+" ))"
	    		+"  order by "+ScheduleColumns.START_TIME+" asc";
		

		
		List<NewScheduleData> list = NewScheduleDb.getInstance().queryObjcet(NewScheduleData.class,sql);
		return list;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isFromPhone() {
		return isFromPhone;
	}

	public void setFromPhone(boolean isFromPhone) {
		this.isFromPhone = isFromPhone;
	}

	public String getRrule() {
		return rrule;
	}

	public void setRrule(String rrule) {
		this.rrule = rrule;
	}

	public String getKnowledgeUrl() {
		return knowledgeUrl;
	}

	public void setKnowledgeUrl(String knowledgeUrl) {
		this.knowledgeUrl = knowledgeUrl;
	}

	public String getCateTitle() {
		return cateTitle;
	}

	public void setCateTitle(String cateTitle) {
		this.cateTitle = cateTitle;
	}

	public String getCateColor() {
		return cateColor;
	}

	public void setCateColor(String cateColor) {
		this.cateColor = cateColor;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}

	public String getViewTitle() {
		return viewTitle;
	}

	public void setViewTitle(String viewTitle) {
		this.viewTitle = viewTitle;
	}

	public int getViewCode() {
		return viewCode;
	}

	public void setViewCode(int viewCode) {
		this.viewCode = viewCode;
	}

	public String getQzId() {
		return qzId;
	}

	public void setQzId(String qzId) {
		this.qzId = qzId;
	}

	/**
	 * Not persisted; starts at 0 and is reached through getMyStatus and setMyStatus.
	 */
	private int mystatus = 0;

	public int getMyStatus() {
		return mystatus;
	}

	public void setMyStatus(int status) {
		this.mystatus = status;
	}
	
	/**
	 * Doubling single quotes keeps the ukey inside one SQL string literal. A null ukey becomes the
	 * text "null" through String.valueOf and matches only rows holding that text.
	 */
	public static void deleteScheduleByUkey(String ukey){

	    String sql = "delete from "+NewScheduleData.TABLE_NAME+" where "
	    		+ScheduleColumns.UKEY+" = '"+String.valueOf(ukey).replace("'", "''")+"'";
		
		NewScheduleDb.getInstance().delete(sql);
	}

	/**
	 * Writes the whole list in one transaction, so any exception rolls back every item; a failure
	 * on the third of five leaves none of them stored. The exception is printed and swallowed, so
	 * callers get no signal. A null or empty list returns before the database is touched.
	 */
	public static void updateSchedule(List<NewScheduleData> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		Savepoint savepoint = null;
		String saveName = NewScheduleData.class.getSimpleName();
		AndroidDatabaseConnection connection = null;
		try {
			Dao<NewScheduleData, String> dao = NewScheduleDb.getInstance()
					.getDao(NewScheduleData.class);
			// Drops any objects the DAO has cached, so this batch works against the table rows.
			dao.clearObjectCache();
			connection = new AndroidDatabaseConnection(NewScheduleDb
					.getInstance().getWritableDatabase(), true);

			// Auto-commit is switched off on both the connection and the DAO, so every delete and
			// createOrUpdate below joins one transaction that ends at the commits.
			connection.setAutoCommit(false);
			dao.setAutoCommit(connection, false);
			savepoint = connection.setSavePoint(saveName);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					NewScheduleData contract = list.get(i);
					if (!TextUtils.isEmpty(contract.getUkey())) {
						// Removes the row stored under ukey followed by "0", the key a fresh
						// instance or an insertSchedule call with id 0 produces. If the item's uid
						// field holds anything else, that earlier row therefore does not remain
						// beside the one written next.
						dao.deleteById(contract.getUkey() + "0");
					}
					// Inserts or updates by the uid field, which is the ORMLite id, not by
					// getUid().
					dao.createOrUpdate(contract);
				}
			}
			// The DAO commits first, then the connection commits the savepoint; an exception from
			// either still reaches the rollback below.
			dao.commit(connection);
			connection.commit(savepoint);
		} catch (Exception e) {
			e.printStackTrace();
			if (connection != null) {
				try {
					// Rolls back to the savepoint and then, if the connection is still outside
					// auto-commit, rolls back the whole transaction as well.
					connection.rollback(savepoint);
					if (!connection.isAutoCommit()) {
						connection.rollback(null);
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}

		}

	}
	
	
	/**
	 * Uses the same member and day window as queryByMemberAndTime, but rows whose id column is 0
	 * are kept. Entries still carrying id 0, for example from insertSchedule before
	 * updateScheduleId runs, survive this delete.
	 */
	public static void deleteByMemberAndTime(int year, int month, int day,int memberId){
		
	    long stardT = DateUtil.getDateStamp(year, month, day)/1000;
	    
	    long endT = DateUtil.getDateStamp(year, month, day+1)/1000;
	    
	    String sql = "delete from "+NewScheduleData.TABLE_NAME+" where "
	    		+ScheduleColumns.MEMBER_ID+" = "+memberId+" and ("
	    		+" ("+ScheduleColumns.START_TIME+" <= "+stardT+" and "+ScheduleColumns.END_TIME+" >= "+stardT+" ) or "
	    		
	    		+"( "+ScheduleColumns.START_TIME + " >= "+stardT+" and "+ScheduleColumns.START_TIME+" < "+endT+" )) and "+ScheduleColumns.ID+" != "+0;
		

		NewScheduleDb.getInstance().delete(sql);
	}

}
