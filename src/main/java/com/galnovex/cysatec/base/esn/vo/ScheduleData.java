/*
 * Stores calendar schedules in the shared ScheduleDb database, both as an ORMLite entity and
 * through raw SQLite calls on the scheduledata table. A new schedule gets a random ukey.
 * insertSchedule writes it with REPLACE and returns that ukey, updateScheduleId later stamps an id
 * onto the rows with that ukey, and updateSchedule rewrites a batch in one transaction after
 * dropping each item's ukey+"0" row. The day query and day delete select one member's rows whose
 * start and end times overlap a day window. Fields without @DatabaseField, such as the user lists,
 * reminder values and neighbour ids, travel with the object but are not written by any method
 * here.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galnovex.cysatec.base.esn.db.ScheduleDb;
import com.galnovex.cysatec.base.esn.util.DateUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 日程
 *
 */
@SuppressWarnings("serial")
@DatabaseTable
public class ScheduleData implements Serializable {
    public static final String TABLE_NAME="scheduledata";

    /**
     * A random UUID is generated for each new instance, including the one clone builds before it
     * overwrites the value. It names a schedule before and after its id is set, and
     * updateScheduleId and deleteScheduleByUkey match rows on it.
     */
    @DatabaseField
    private String ukey=UUID.randomUUID().toString();

    /**
     * Stays 0 until setId is called. Rows with id 0 survive deleteByMemberAndTime.
     */
    @DatabaseField
    private int id;

    /**
     * ORMLite primary key. It is computed during construction, while id is still 0, so for ukey
     * "abc" it holds "abc0" until setUid changes it. setId does not update it, and this
     * construction-time form is the key updateSchedule deletes.
     */
    @DatabaseField(id = true)
    private String uid=ukey+id;

    @DatabaseField
    private String avatar;

    /**
     * 日程主题
     */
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

    /**
     * Owner member, used as the filter by the day query and the day delete.
     */
    @DatabaseField
    private int member_id;

    /**
     * 1:单人日程
     * 2多人日程
     */
    @DatabaseField
    private String is_together;

    @DatabaseField
    private String is_public;

    //共享用户列表
    private ArrayList<ScheduleUser> share_people;

    /**
     * 是否重要
     * 1:为重要,0为不是重要
     */
    @DatabaseField
    private String is_important;

    /**
     * 创建日程需要    0:不提醒，1:准时提醒，2:5分钟前，3:15分钟前，4:30分钟前
     * ,5:1小时前,6:2小时前,7:1天前,8：2天前
     */
    private int remindTime;
    /**
     * 返回是 提醒内容
     */
    private String content;

    /**
     * 前一个日程id
     */
    private int beforeId;

    /**
     * 下一个日程的
     */
    private int nextId;

    /**
     * 进入日程详情识别的一个key,作为删除日程用
     */
    private String key;

    // 日程发起人
    private ScheduleUser initiator;

    //参与者
    private ArrayList<ScheduleUser> part;

    //知情人
    private ArrayList<ScheduleUser> knower;

    /**
     * Persisted by ORMLite but has no ScheduleColumns constant, so insertSchedule does not write
     * it, while updateSchedule's createOrUpdate does.
     */
    @DatabaseField
    private int initiator_id;

    private Files attachs;

    @DatabaseField
    private String role;

    /**
     * 0:自己创建的日程,2:委交的日程
     * ,3:参与的日程,4：进过的日程，5:知情的日程（只看、转，不评论）6，查看他人的日程
     */
    @DatabaseField
    private int type;

    @DatabaseField
    private String url;

    /**
     * Not persisted and not copied by clone, so a clone always has 0 here.
     */
    private int remind_type;
    
    public static final class ScheduleColumns{
        public static final String UID = "uid";
        public static final String UKEY="ukey";
        public static final String ID = "id";
        public static final String AVATAR = "avatar";
        public static final String TITLE = "title";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String ADDR = "addr";
        public static final String IS_ALL_DAY = "is_all_day";
        public static final String MEMBER_ID="member_id";
        public static final String IS_TOGETHER="is_together";
        public static final String IS_PUBLIC="is_public";
        public static final String IS_IMPORTANT="is_important";
        public static final String ROLE="role";
        public static final String TYPE="type";
        public static final String URL="url";
    }

    public ArrayList<ScheduleUser> getShare_people() {
        return share_people;
    }
    public void setShare_people(ArrayList<ScheduleUser> share_people) {
        this.share_people = share_people;
    }
    public String getIs_important() {
        return is_important;
    }
    public void setIs_important(String is_important) {
        this.is_important = is_important;
    }
    /**
     * Recomputes ukey+id instead of returning the uid field. After setId(57) on ukey "abc" it
     * gives "abc57", while the field can still hold "abc0". insertSchedule and clone both use this
     * value.
     */
    public String getUid() {
        return ukey+id;
    }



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


    public ArrayList<ScheduleUser> getKnower() {
        return knower;
    }
    public void setKnower(ArrayList<ScheduleUser> knower) {
        this.knower = knower;
    }
    public ArrayList<ScheduleUser> getPart() {
        return part;
    }
    public void setPart(ArrayList<ScheduleUser> part) {
        this.part = part;
    }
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
    public String getStart_time() {
        return start_time;
    }
    public void setStart_time(String start_time) {
        this.start_time = start_time;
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
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getMember_id() {
        return member_id;
    }
    public void setMember_id(int member_id) {
        this.member_id = member_id;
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

    public int getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(int remind_type) {
        this.remind_type = remind_type;
    }
    public String getRole() {
        return role;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRole(String role) {
        this.role = role;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * clone
     * @return
     */
    @Override
    public ScheduleData clone(){
        // Makes a shallow copy through the no-arg constructor and setters, not super.clone. The
        // user lists, initiator and attachs are shared with this object, uid is recomputed from
        // ukey and id, and remind_type and isChecked are left at 0 and false.
        ScheduleData data=new ScheduleData();
        data.setUkey(this.ukey);
        data.setId(this.id);
        data.setUid(this.ukey+this.id);
        data.setAvatar(this.avatar);
        data.setTitle(this.title);
        data.setStart_time(this.start_time);
        data.setEnd_time(this.end_time);
        data.setAddr(this.addr);
        data.setIs_all_day(this.is_all_day);
        data.setMember_id(this.member_id);
        data.setIs_together(this.is_together);
        data.setIs_public(this.is_public);
        data.setIs_important(this.is_important);
        data.setRemindTime(this.remindTime);
        data.setContent(this.content);
        data.setBeforeId(this.beforeId);
        data.setNextId(this.nextId);
        data.setKey(this.key);
        data.setInitiator(this.initiator);
        data.setPart(this.part);
        data.setKnower(this.knower);
        data.setShare_people(this.share_people);
        data.setInitiator_id(this.initiator_id);
        data.setAttachs(this.attachs);
        data.setRole(this.role);
        data.setType(this.type);
        data.setUrl(this.url);
        return data;
    }


    public boolean isChecked(){
        return isChecked;
    }

    public void setChecked(boolean checked){
        this.isChecked=checked;
    }

    /**
     * Selection flag kept only in memory: it is not a database column and clone does not copy it.
     */
    private boolean isChecked;



    /**
     * 插入日程到数据库，如果存在则替换
     * @param schedule
     * @return
     */
    public static String insertSchedule(ScheduleData schedule){
        // Writes the 16 ScheduleColumns values with SQLite REPLACE, so an existing row with the
        // same uid is replaced instead of raising a conflict. The uid written is getUid(), that
        // is, ukey+id at the time of the call.
        SQLiteDatabase db = ScheduleDb.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ScheduleColumns.UID,schedule.getUid());
        values.put(ScheduleColumns.UKEY,schedule.getUkey());
        values.put(ScheduleColumns.ID,schedule.getId());
        values.put(ScheduleColumns.AVATAR,schedule.getAvatar());
        values.put(ScheduleColumns.TITLE,schedule.getTitle());
        values.put(ScheduleColumns.START_TIME,schedule.getStart_time());
        values.put(ScheduleColumns.END_TIME,schedule.getEnd_time());
        values.put(ScheduleColumns.ADDR,schedule.getAddr());
        values.put(ScheduleColumns.IS_ALL_DAY,schedule.getIs_all_day());
        values.put(ScheduleColumns.MEMBER_ID,schedule.getMember_id());
        values.put(ScheduleColumns.IS_TOGETHER,schedule.getIs_together());
        values.put(ScheduleColumns.IS_PUBLIC,schedule.getIs_public());
        values.put(ScheduleColumns.IS_IMPORTANT,schedule.getIs_important());
        values.put(ScheduleColumns.ROLE,schedule.getRole());
        values.put(ScheduleColumns.TYPE,schedule.getType());
        values.put(ScheduleColumns.URL,schedule.getUrl());
        db.replace(TABLE_NAME, null, values);
        // updateScheduleId later matches on this returned ukey when it records the id.
        return schedule.getUkey();
    }

    /**
     * 修改插入之后返回的id
     * @param ukey
     * @param id
     */
    public static void updateScheduleId(String ukey,int id){
        SQLiteDatabase db = ScheduleDb.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ScheduleColumns.ID,id);
        // Matches on ukey, not uid, and changes only id. Every row with that ukey gets the new id,
        // but its uid column keeps the earlier value: "abc0" stays "abc0" after id becomes 57.
        String id_clause = ScheduleColumns.UKEY + "=?";
        db.update(TABLE_NAME,values,id_clause,new String[]{ukey});

    }

    /**
     * 更新日程，先删除再插入
     * @param datas
     */
    public static void updateSchedule(List<ScheduleData> datas){
        // Null or empty input returns before any database work.
        if (datas==null || datas.size()==0){
            return;
        }
        String tag = ScheduleData.class.getSimpleName();
        Dao<ScheduleData,String> dao = null;
        AndroidDatabaseConnection connection=null;
        Savepoint savepoint=null;
        try {
            ScheduleDb db=ScheduleDb.getInstance();
            dao = db.getDao(ScheduleData.class);
            dao.clearObjectCache();
            SQLiteDatabase writable = db.getWritableDatabase();
            // Auto-commit is turned off on both the connection and the DAO, and a savepoint named
            // after this class is taken. The deletes and writes in the loop therefore commit
            // together or roll back together.
            connection=new AndroidDatabaseConnection(writable,true);
            connection.setAutoCommit(false);
            dao.setAutoCommit(connection,false);
            savepoint = connection.setSavePoint(tag);
            if (datas!=null && datas.size()>0){
                int len=datas.size();
                for (int i = 0; i < len; i++) {
                    ScheduleData data = datas.get(i);
                    // Before writing, removes the row keyed ukey+"0", the uid a schedule gets when
                    // it is stored while id is still 0. createOrUpdate then writes under whatever
                    // the uid field holds. Example: ukey "abc" deletes "abc0" and then inserts or
                    // updates by uid.
                    if (!TextUtils.isEmpty(data.getUkey())){
                        dao.deleteById(data.getUkey()+"0");
                    }
                    dao.createOrUpdate(data);
                }
            }
            // Both commits are reached only when every item in the loop succeeded.
            dao.commit(connection);
            connection.commit(savepoint);
        } catch (Exception e) {
            // Failures are printed and swallowed. The savepoint is rolled back, then the whole
            // transaction if auto-commit is still off, and the caller gets no return value or
            // exception.
            e.printStackTrace();
            if (connection != null) {
                try {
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
     * 根据ukey删除日程
     * @param ukey
     */
    public static void deleteScheduleByUkey(String ukey){
        // A null ukey becomes the text "null" through String.valueOf, so it deletes only rows
        // whose ukey is that literal. A quote inside ukey is doubled, e.g. a'b becomes 'a''b'.
        ScheduleDb db=ScheduleDb.getInstance();
        // 转义单引号，防止拼接出的 SQL 被篡改
        String delSql="delete from "+TABLE_NAME+" where "+ScheduleColumns.UKEY+" = '"+String.valueOf(ukey).replace("'","''")+"'";
        db.delete(delSql);
    }

    /**
     * 删除日程
     * @param year
     * @param month
     * @param day
     */
    public static void deleteByMemberAndTime(int year,int month,int day,int memberid){
        // Day window in seconds: the DateUtil stamps for day and day+1 are each divided by 1000,
        // and those values are compared with start_time and end_time.
        long start=DateUtil.getDateStamp(year, month, day)/1000;
        long end=DateUtil.getDateStamp(year, month, day+1)/1000;
        StringBuilder sql=new StringBuilder();
        // Deletes the member's rows that either started by start and end at or after it, or start
        // inside [start, end). Rows with id 0 are kept. Example with start 1000 and end 87400:
        // 500–2000 and 5000–6000 are deleted, 90000–91000 is not.
        sql.append("delete from ").append(TABLE_NAME)
                .append(" where ").append(ScheduleColumns.MEMBER_ID).append(" = ").append(memberid)
                .append(" and ((").append(ScheduleColumns.START_TIME).append(" <= ").append(start).append(" and ")
                .append(ScheduleColumns.END_TIME).append(" >= ").append(start).append(" )")
                .append(" or ( ")
                .append(ScheduleColumns.START_TIME).append(" >= ").append(start).append(" and ")
                .append(ScheduleColumns.START_TIME).append(" < ").append(end).append(" ))")
                .append(" and ").append(ScheduleColumns.ID).append(" != 0");
        ScheduleDb db=ScheduleDb.getInstance();
        db.delete(sql.toString());

    }

    /**
     * 根据会员和时间查询当前人的日程，按开始时间排序
     * @param year
     * @param month
     * @param day
     * @param memberid
     * @return
     */
    public static List<ScheduleData> queryByMemberAndTime(
            int year,int month,int day,int memberid){
        // Uses the same day window as deleteByMemberAndTime but has no id filter, so rows still at
        // id 0 are returned as well.
        long start=DateUtil.getDateStamp(year, month, day)/1000;
        long end=DateUtil.getDateStamp(year, month, day+1)/1000;
        StringBuilder sql=new StringBuilder();
        sql.append("select * from ").append(TABLE_NAME)
                .append(" where ").append(ScheduleColumns.MEMBER_ID).append(" = ").append(memberid)
                .append(" and ((").append(ScheduleColumns.START_TIME).append(" <= ").append(start).append(" and ")
                .append(ScheduleColumns.END_TIME).append(" >= ").append(start).append(" )")
                .append(" or ( ")
                .append(ScheduleColumns.START_TIME).append(" >= ").append(start).append(" and ")
                .append(ScheduleColumns.START_TIME).append(" < ").append(end).append(" )) ")
                .append(" order by ").append(ScheduleColumns.START_TIME).append(" asc");

        ScheduleDb db=ScheduleDb.getInstance();
        List<ScheduleData>list=db.queryObjcet(ScheduleData.class,sql.toString());
        return list;
    }

    /**
     * Returns every stored schedule for every member, with no order set here.
     */
    public static List<ScheduleData> queryAll(){
        ScheduleDb db=ScheduleDb.getInstance();
        List<ScheduleData>list=db.queryForAll(ScheduleData.class);
        return list;
    }
}
