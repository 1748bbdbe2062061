/*
 * Represents a pending or saved post (feed, reply, message, schedule or task) and maps its numeric
 * type to display labels, request URLs and a job group. Callers set the type first and then pass
 * the JSON payload to setSource. setSource uses getJobGroupName(type) to pick the class to parse
 * into, then fills source, files, content and draftType from the result. The static getTypeDesc*
 * methods turn a type into the text shown when idle, sending, on success, on failure or on a
 * schedule clash, mostly read from the application's string resources. The nested classes hold the
 * numeric codes these methods switch on.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.content.Context;

import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.data.FeedData;
import com.galnovex.cysatec.base.esn.data.ReplyData;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.DateUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 草稿箱实体类
 */
public class Draft {
    /**
     * 草稿箱编号
     */
    private long id;
    /**
     * 当前用户标识
     */
    private String uuid;
    /**
     * 任务ID
     */
    private long jobId;
    /**
     * 草稿箱类型
     */
	private int type;
    /**
     * 正文
     */
    private String content;
    /**
     * 正文创建时间
     */
	private String createdTime;
    /**
     * 资源ID
     */
	private long sourceId;
    /**
     * 资源内容
     */
	private Object source;
    /**
     * 资源内容json字符串
     */
    private String sourceString;
    
    /**
     * Attachments taken from the parsed payload in setSource. setSource never clears this field,
     * so it keeps what an earlier call stored when a later payload goes to the raw-text branch or
     * fails to parse.
     */
    private Files files;
    
    /**
     * 服务器地址
     */
    private String url;

    /**
     * 接口参数
     */
    private String params;

    /**
     * 状态
     */
    private int status;

    /**
     * 草稿箱类型
     */
    private int draftType = -1;
    
    /**
     * Every string lookup below goes through the application-wide context, so these static methods
     * need no Context from the caller.
     */
    private static Context getContext() {
    	return ESNBaseApplication.getContext();
    }
    
    /**
     * Maps a Type code to its idle label. ANNOUNCE_CREATE, ANNOUNCE_DRAFT_SAVE and any unknown
     * code fall to the literal "草稿", which is hard-coded rather than read from resources and so
     * does not follow the device language.
     */
    public static String getTypeDesc(int type) {
    	String result = "";
        switch(type) {
            case Draft.Type.FEED_SPEECH:
            	result = getContext().getString(R.string.feed_speech);
                break;
            case Draft.Type.FEED_SHARE:
            	result = getContext().getString(R.string.notice_title_feed_share);
                break;
            case Draft.Type.FEED_REPLY:
            	result = getContext().getString(R.string.notice_title_feed_reply);
                break;
            case Draft.Type.ANNOUNCE_REPLY:
            	result = getContext().getString(R.string.announce_reply);
                break;
            case Draft.Type.MEMAIL_REPLY:
            	result = getContext().getString(R.string.memail_reply);
                break;
            case Draft.Type.MEMAIL_REPLY_REPLY:
            	result = getContext().getString(R.string.memail_reply_reply);
            	break;
            case Draft.Type.MEMAIL_ADDTO:
            	result = getContext().getString(R.string.memail_addto);
            	break;
            case Draft.Type.HEAD_LINE_SHARE:
            	result = getContext().getString(R.string.head_line_share);
            	break;
            case Draft.Type.REDPACKET_SHARE:
            	result = getContext().getString(R.string.redpacket_share);
            	break;
            case Draft.Type.REDPACKET_REPLY:
            	result = getContext().getString(R.string.redpacket_reply);
            	break;
            case Draft.Type.MEMAIL:
            	result = getContext().getString(R.string.new_memail);
            	break;
            case Draft.Type.MEMAIL_DRAFT:
            	result = getContext().getString(R.string.memail_draft);
            	break;
            case Draft.Type.SCHEDULE_REPLY:
            	result = getContext().getString(R.string.schedule_reply);
            	break;
            case Draft.Type.SCHEDULE_CREATE:
            	result = getContext().getString(R.string.notice_title_new_schedule);
            	break;
            case Draft.Type.TASK_CREATE:
            	result = getContext().getString(R.string.notice_title_task_create);
            	break;
            case Draft.Type.TASK_EDIT:
            	result = getContext().getString(R.string.notice_title_task_edit);
            	break;
            case Draft.Type.TASK_REPLY:
            	result = getContext().getString(R.string.task_reply);
            	break;
            case Draft.Type.APPROVAL_REPLY:
            	result = getContext().getString(R.string.approval_reply);
            	break;
            default:
            	result = "草稿";
                break;
        }
        return result;
    }
    
    /**
     * Label shown while a draft of the given type is being sent. MEMAIL and MEMAIL_REPLY_REPLY
     * share one resource, and any code without a case gets the hard-coded saving-draft literal.
     */
    public static String getTypeDescSending(int type) {
		String result = "";
    	switch(type) {
            case Draft.Type.FEED_SPEECH:
            	result = getContext().getString(R.string.notice_title_feed_sending);
                break;
            case Draft.Type.FEED_SHARE:
            	result = getContext().getString(R.string.feed_sharing);
                break;
            case Draft.Type.FEED_REPLY:
            	result = getContext().getString(R.string.feed_replying);
                break;
            case Draft.Type.ANNOUNCE_REPLY:
            	result = getContext().getString(R.string.announce_replying);
                break;
            case Draft.Type.MEMAIL_REPLY:
            	result = getContext().getString(R.string.memail_replying);
                break;
            case Draft.Type.MEMAIL_REPLY_REPLY:
            	result = getContext().getString(R.string.notice_title_memail_sending);
                break;
            case Draft.Type.MEMAIL_ADDTO:
            	result = getContext().getString(R.string.memail_addto_sending);
            	break;
            case Draft.Type.HEAD_LINE_SHARE:
            	result = getContext().getString(R.string.headline_sharing);
            	break;
            case Draft.Type.REDPACKET_SHARE:
            	result = getContext().getString(R.string.redpacket_sharing);
            	break;
            case Draft.Type.REDPACKET_REPLY:
            	result = getContext().getString(R.string.redpacket_replying);
            	break;
            case Draft.Type.MEMAIL:
            	result = getContext().getString(R.string.notice_title_memail_sending);
            	break;
            case Draft.Type.MEMAIL_DRAFT:
            	result = getContext().getString(R.string.memail_draft_saving);
            	break;
            case Draft.Type.SCHEDULE_REPLY:
            	result = getContext().getString(R.string.schedule_replying);
            	break;
            case Draft.Type.SCHEDULE_CREATE:
            	result = getContext().getString(R.string.schedule_creating);
            	break;
            case Draft.Type.TASK_CREATE:
            	result = getContext().getString(R.string.task_creating);
            	break;
            case Draft.Type.TASK_EDIT:
            	result = getContext().getString(R.string.task_editing);
            	break;
            case Draft.Type.TASK_REPLY:
            	result = getContext().getString(R.string.task_replying);
            	break;
            case Draft.Type.APPROVAL_REPLY:
            	result = getContext().getString(R.string.approval_replying);
            	break;
            case Draft.Type.ANNOUNCE_CREATE:
            	result = getContext().getString(R.string.notice_announce_creating);
            	break;
            case Draft.Type.ANNOUNCE_DRAFT_SAVE:
            	result = getContext().getString(R.string.notice_announce_draft_creating);
            	break;
            default:
            	result = "正在保存草稿...";
                break;
        }
        return result;
    }
    
    /**
     * Success message for each type. MEMAIL_REPLY and MEMAIL_REPLY_REPLY reuse one resource. The
     * default returns the draft-saved resource, so an unknown code reads as a saved draft.
     */
    public static String getTypeDescSuccess(int type) {
    	String result = "";
		switch(type) {
            case Draft.Type.FEED_SPEECH:
            	result = getContext().getString(R.string.speech_publish_success);
                break;
            case Draft.Type.FEED_SHARE:
            	result = getContext().getString(R.string.speech_transmit_success);
                break;
            case Draft.Type.FEED_REPLY:
            	result = getContext().getString(R.string.speech_reply_success);
                break;
            case Draft.Type.ANNOUNCE_REPLY:
            	result = getContext().getString(R.string.announce_reply_success);
                break;
            case Draft.Type.MEMAIL_REPLY:
            	result = getContext().getString(R.string.memail_reply_success);
                break;
            case Draft.Type.MEMAIL_REPLY_REPLY:
            	result = getContext().getString(R.string.memail_reply_success);
                break;
            case Draft.Type.MEMAIL_ADDTO:
            	result = getContext().getString(R.string.memail_addto_success);
            	break;
            case Draft.Type.HEAD_LINE_SHARE:
            	result = getContext().getString(R.string.share_sucess);
            	break;
            case Draft.Type.REDPACKET_SHARE:
            	result = getContext().getString(R.string.redpacket_share_success);
            	break;
            case Draft.Type.REDPACKET_REPLY:
            	result = getContext().getString(R.string.redpacket_reply_success);
            	break;
            case Draft.Type.MEMAIL:
            	result = getContext().getString(R.string.memail_send_success);
            	break;
            case Draft.Type.MEMAIL_DRAFT:
            	result = getContext().getString(R.string.memail_draft_save_success);
            	break;
            case Draft.Type.SCHEDULE_REPLY:
            	result = getContext().getString(R.string.schedule_reply_success);
            	break;
            case Draft.Type.SCHEDULE_CREATE:
            	result = getContext().getString(R.string.schedule_create_success);
            	break;
            case Draft.Type.TASK_CREATE:
            	result = getContext().getString(R.string.task_create_success);
            	break;
            case Draft.Type.TASK_EDIT:
            	result = getContext().getString(R.string.task_edit_success);
            	break;
            case Draft.Type.TASK_REPLY:
            	result = getContext().getString(R.string.task_reply_success);
            	break;
            case Draft.Type.APPROVAL_REPLY:
            	result = getContext().getString(R.string.approval_reply_success);
            	break;
            case Draft.Type.ANNOUNCE_CREATE:
            	result = getContext().getString(R.string.notice_announce_creating_successed);
            	break;
            case Draft.Type.ANNOUNCE_DRAFT_SAVE:
            	result = getContext().getString(R.string.notice_announce_draft_creating_successed);
            	break;
            default:
            	result = getContext().getString(R.string.draft_save_success);
                break;
        }
		return result;
    }
    /**
     * Secondary outcome text. Only SCHEDULE_CREATE gets the time-conflict message; every other
     * code returns the same draft-saved resource that getTypeDescSuccess uses as its default.
     */
    public static String getTypeDescOther(int type) {
    	String result = "";
    	switch(type){
    	case Draft.Type.SCHEDULE_CREATE:
    		result = getContext().getString(R.string.schedule_time_conflict);
    		break;
			default:
				result = getContext().getString(R.string.draft_save_success);
				break;
    	}
    	return result;
    }
    
    /**
     * Failure message for each type. MEMAIL_REPLY shares its resource with MEMAIL_REPLY_REPLY.
     * Codes without a case get a hard-coded literal saying the post failed and was stored in the
     * draft box.
     */
    public static String getTypeDescFail(int type) {
    	String result = "";
    	switch(type) {
            case Draft.Type.FEED_SPEECH:
            	result = getContext().getString(R.string.feed_speech_fail);
                break;
            case Draft.Type.FEED_SHARE:
            	result = getContext().getString(R.string.feed_share_fail);
                break;
            case Draft.Type.FEED_REPLY:
            	result = getContext().getString(R.string.feed_reply_fail);
                break;
            case Draft.Type.ANNOUNCE_REPLY:
            	result = getContext().getString(R.string.announce_reply_fail);
                break;
            case Draft.Type.MEMAIL_REPLY:
            	result = getContext().getString(R.string.memail_reply_fail);
                break;
            case Draft.Type.MEMAIL_REPLY_REPLY:
            	result = getContext().getString(R.string.memail_reply_fail);
                break;
            case Draft.Type.MEMAIL_ADDTO:
            	result = getContext().getString(R.string.memail_addto_fail);
            	break;
            case Draft.Type.HEAD_LINE_SHARE:
            	result = getContext().getString(R.string.headline_share_fail);
            	break;
            case Draft.Type.REDPACKET_SHARE:
            	result = getContext().getString(R.string.redpacket_share_fail);
            	break;
            case Draft.Type.REDPACKET_REPLY:
            	result = getContext().getString(R.string.redpacket_reply_fail);
            	break;
            case Draft.Type.MEMAIL:
            	result = getContext().getString(R.string.memail_create_fail);
            	break;
            case Draft.Type.MEMAIL_DRAFT:
            	result = getContext().getString(R.string.memail_draft_save_fail);
            	break;
            case Draft.Type.SCHEDULE_REPLY:
            	result = getContext().getString(R.string.schedule_reply_fail);
            	break;
            case Draft.Type.SCHEDULE_CREATE:
            	result = getContext().getString(R.string.schedule_create_fail);
            	break;
            case Draft.Type.TASK_CREATE:
            	result = getContext().getString(R.string.tadk_create_fail);
            	break;
            case Draft.Type.TASK_EDIT:
            	result = getContext().getString(R.string.task_edit_fail);
            	break;
            case Draft.Type.TASK_REPLY:
            	result = getContext().getString(R.string.task_reply_fail);
            	break;
            case Draft.Type.APPROVAL_REPLY:
            	result = getContext().getString(R.string.approval_reply_fail);
            	break;
            case Draft.Type.ANNOUNCE_CREATE:
            	result = getContext().getString(R.string.notice_announce_creating_failed);
            	break;
            case Draft.Type.ANNOUNCE_DRAFT_SAVE:
            	result = getContext().getString(R.string.notice_announce_draft_creating_failed);
            	break;
            default:
            	result = "失败，已存入草稿箱";
                break;
        }
		return result;
    }
    
    /**
     * Builds the endpoint URL for a type from a request category and an interface constant, with
     * no extra parameters. Only the 11 listed codes have a case. Every other code, such as
     * REDPACKET_SHARE, TASK_CREATE or SCHEDULE_CREATE, returns an empty string.
     */
    public static String getUrlByType(int type) {
    	String result = "";
        switch(type) {
            case Draft.Type.FEED_SPEECH:
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_SPEECH, null);
                break;
            case Draft.Type.FEED_SHARE:
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_SHARE, null);
                break;
            case Draft.Type.FEED_REPLY:
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_REPLY, null);
                break;
            case Draft.Type.ANNOUNCE_REPLY:
            	// Announcement replies use the same feed-reply interface as FEED_REPLY.
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_REPLY, null);
                break;
            case Draft.Type.MEMAIL_REPLY:
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface.INVOKE_MESSAGE_REPLYMESSAGE, null);
                break;
            case Draft.Type.MEMAIL_REPLY_REPLY:
            	// A reply to a reply uses the same reply-message interface as MEMAIL_REPLY.
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface.INVOKE_MESSAGE_REPLYMESSAGE, null);
                break;
            case Draft.Type.MEMAIL_ADDTO:
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface.INVOKE_MESSAGE_ADDITIONMESSAGE, null);
            	break;
            case Draft.Type.HEAD_LINE_SHARE:
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.TOUTIAO, ESNConstants.RequestInterface.INVOKE_TOUTIAO_SAVESHARE, null);
            	break;
            case Draft.Type.MEMAIL:
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface.INVOKE_MESSAGE_ADDMESSAGE, null);
            	break;
            case Draft.Type.MEMAIL_DRAFT:
            	// A message draft goes to the edit-message interface, while a new message (MEMAIL)
            	// goes to add-message.
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface.INVOKE_MESSAGE_EDITMESSAGE, null);
            	break;
            case Draft.Type.SCHEDULE_REPLY:
            	result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.SCHEDULE, ESNConstants.RequestInterface.INVOKE_REPLY_SCHEDULE, null);
            	break;
        }
		return result;
    }

    /**
     * 获取uuid
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 设置任务ID
     */
    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    /**
     * 获取任务ID
     */
    public long getJobId() {
        return jobId;
    }

    /**
     * 获取草稿箱类型
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取填充类型字符串内容
     */
    public String getTypeDesc() {
        // Reads the current type on each call, so the label follows any later setType.
        return getTypeDesc(type);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 获取创建时间
     */
    public String getCreatedTime() {
        // Holds the text that Util.getFeedCreatedTime produced when setCreatedTime was called, not
        // a timestamp. It is null until that call.
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        // The timestamp is formatted at once and only the text is kept, so the numeric value
        // cannot be read back from this object.
        this.createdTime = Util.getFeedCreatedTime(createdTime);
    }

    /**
     * 获取资源id
     */
    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * 获取资源内容
     */
    public Object getSource() {
        // The object setSource parsed: FeedData, Memail, ReplyData, ScheduleData or CTask,
        // depending on the job group. It is null when parsing returned null and is left untouched
        // by the raw-text branch.
        return source;
    }

    public void setSource(String source) {
        // The raw string is stored before any parsing, so getSourceString returns it even when the
        // parse fails and the method returns early.
        sourceString = source;
        // Depends on the type field, so setType must come first. With the default type 0 the group
        // is empty, and the whole payload becomes content.
        String jobGroup = getJobGroupName(type);
        // Every parsed group returns early when the parse result is null.
        if("post_feed".equals(jobGroup)) {
            this.source = GsonUtils.toObject(source, FeedData.class);
            if(this.source == null) return;
            files = ((FeedData)(this.source)).getFiles();
            content = ((FeedData)this.source).getContent();
            // draftType changes only after a successful parse. A new draft keeps -1 if parsing
            // returns null.
            draftType = DraftType.DRAFT_TYPE_FEED;
        }
        else if("post_memail".equals(jobGroup)) {
            this.source = GsonUtils.toObject(source, Memail.class);
            if(this.source == null) return;
            files = ((Memail)(this.source)).getFiles();
            content = ((Memail)this.source).getContent();
            draftType = DraftType.DRAFT_TYPE_MEMAIL;
        }
        else if("post_reply".equals(jobGroup)) {
        	// Every reply type, including schedule, task and approval replies, is parsed as
        	// ReplyData.
        	this.source = GsonUtils.toObject(source, ReplyData.class);
            if(this.source == null) return;
            files = ((ReplyData)(this.source)).getFiles();
            content = ((ReplyData)this.source).getContent();
            draftType = DraftType.DRAFT_TYPE_REPLY;
        }
        else if("post_scheduel".equals(jobGroup)) {
            // For schedules, content is built from the title and time range below instead of being
            // read from the payload.
            this.source =GsonUtils.toObject(source,ScheduleData.class);
            if(this.source == null) return;
            files = ((ScheduleData)(this.source)).getAttachs();
            draftType = DraftType.DRAFT_TYPE_SCHEDUEL;
            ScheduleData data=(ScheduleData) this.source;
            //添加日程详情
            long start =Long.parseLong(data.getStart_time());
            long end =Long.parseLong(data.getEnd_time());
            // time1 and time2 are DateUtil date stamps for today and for the day of the month plus
            // one.
            long time1 = DateUtil.getDateStamp(DateUtil.getYear(),DateUtil.getMonth(),DateUtil.getCurrentMonthDay());
            long time2 = DateUtil.getDateStamp(DateUtil.getYear(),DateUtil.getMonth(),DateUtil.getCurrentMonthDay()+1);
            String startStr;
            String endStr;
            // Only a range that starts at or after time1 and ends before time2 uses
            // getTimeFormat5. If either end falls outside, both ends use the dated pattern, so the
            // start and end strings always share one format.
            if(start>=time1 && end<time2){
                startStr = DateUtil.getTimeFormat5(start);
                endStr = DateUtil.getTimeFormat5(end);
            }else{
                // A new SimpleDateFormat is created on each call, using the device's default
                // locale and time zone.
                SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                startStr = sdf.format(new Date(start));
                endStr = sdf.format(new Date(end));
            }
            // is_all_day equal to 1 replaces the times with the all-day label; any other value
            // shows "start - end".
            String time = data.getIs_all_day() == 1 ? "全天" : startStr + " - " + endStr;
            // Example: title "Review" with a same-day range gives "Review", a newline, then the
            // two getTimeFormat5 strings joined by " - ".
            content = ((ScheduleData)this.source).getTitle() + '\n' + time;
        }
        else if("post_task".equals(jobGroup)) {
            // Task payloads are parsed as CTask. This branch does not assign draftType.
            this.source = GsonUtils.toObject(source,CTask.class);
            if(this.source == null) return;
            files = ((CTask)(this.source)).getAttachs();
            // Both task times go through Long.parseLong and DateUtil.getTimeFormat, without the
            // same-day shortening used for schedules. A non-numeric value throws
            // NumberFormatException.
            String time = DateUtil.getTimeFormat(Long.parseLong(((CTask)this.source).getStart_time())) + " - " + DateUtil.getTimeFormat(Long.parseLong(((CTask)this.source).getEnd_time()));
            content = ((CTask) this.source).getTitle() + '\n' + time;
        }
        else {
            // Codes with no parser shown here (MEMAIL_ADDTO, ANNOUNCE_CREATE, ANNOUNCE_DRAFT_SAVE
            // and unknown codes) use the raw payload as content. source and files are left as they
            // were.
            content = sourceString;
        }
    }

    public String getSourceString() {
        // Returns exactly the string last passed to setSource, whether or not it parsed.
        return sourceString;
    }

    public Files getFiles() {
        return files;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getStatus() {
        // A new draft starts at 0, which equals Status.SENDING, until setStatus changes it.
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    
    public boolean isFeed() {
    	// False when source is null or holds any other class. Speech, share, headline-share and
    	// red-packet-share drafts all parse to FeedData.
    	return source instanceof FeedData;
    }
    
    public boolean isMemail() {
    	// True only for MEMAIL and MEMAIL_DRAFT drafts whose payload parsed. Message replies parse
    	// to ReplyData, so they return false.
    	return source instanceof Memail;
    }

    public int getDraftType() {
        // -1 until a feed, message, reply or schedule payload parses successfully. Task and
        // raw-text payloads never set it.
        return draftType;
    }

    /**
     * 根据草稿箱类型获取任务组名称
     */
    public static String getJobGroupName(int type) {
        // Groups the Type codes by payload shape for setSource. ANNOUNCE_CREATE,
        // ANNOUNCE_DRAFT_SAVE and unknown codes have no case and return the same empty result as
        // MEMAIL_ADDTO.
        String result = "";
        switch(type) {
            case Draft.Type.FEED_SPEECH:
            case Draft.Type.FEED_SHARE:
            case Draft.Type.HEAD_LINE_SHARE:
            case Draft.Type.REDPACKET_SHARE:
                result = "post_feed";
                break;
            case Draft.Type.FEED_REPLY:
            case Draft.Type.ANNOUNCE_REPLY:
            case Draft.Type.MEMAIL_REPLY:
            case Draft.Type.MEMAIL_REPLY_REPLY:
            case Draft.Type.REDPACKET_REPLY:
            case Draft.Type.SCHEDULE_REPLY:
            case Draft.Type.TASK_REPLY:
            case Draft.Type.APPROVAL_REPLY:
                result = "post_reply";
                break;
            case Draft.Type.MEMAIL_ADDTO:
                result = "";
                break;
            case Draft.Type.MEMAIL:
            case Draft.Type.MEMAIL_DRAFT:
                result = "post_memail";
                break;
            case Draft.Type.SCHEDULE_CREATE:
                // The group is spelled "post_scheduel" and must match the literal that setSource
                // compares against, character for character.
                result = "post_scheduel";
                break;
            case Draft.Type.TASK_CREATE:
            case Draft.Type.TASK_EDIT:
                result = "post_task";
                break;
        }
        return result;
    }

    /**
     * Values that setSource stores in draftType, one for each parsed payload class except CTask.
     */
    public static class DraftType {
        public static final int DRAFT_TYPE_FEED = 0;
        public static final int DRAFT_TYPE_MEMAIL = 1;
        public static final int DRAFT_TYPE_REPLY = 2;
        public static final int DRAFT_TYPE_SCHEDUEL = 3;
    }

    /**
     * Attachment kind codes start at 1, so a field left at the int default of 0 matches no kind.
     */
    public static class FileType {

        public static final int FILE_TYPE_IMAGE = 1;
        public static final int FILE_TYPE_OTHER = 2;
        public static final int FILE_TYPE_VIDEO = 3;
        public static final int FILE_TYPE_VOICE = 4;
    }

    /**
     * 消息类型
     */
    public static class MemailType {

        /**
         * Codes 21 to 23 lie outside Type's 1 to 20 range, so a value from one set never equals a
         * code of the other.
         */
        public static final int MODEL_ADD = 21;

        public static final int MODEL_EDIT = 22;

        public static final int MODEL_RELAY = 23;
    }

    /**
     * 状态
     */
    public static final class Status {

        /**
         * 发送中
         */
        public static final int SENDING = 0;
        /**
         * 未发送
         */
        public static final int NO_SENDED = 1;
    }
    
    /**
     * 草稿箱类型
     */
    public static final class Type {

        /**
         * FEED说说草稿
         */
        public static final int FEED_SPEECH = 1;
        /**
         * FEED分享草稿
         */
        public static final int FEED_SHARE = 2;
        /**
         * FEED回复草稿
         */
        public static final int FEED_REPLY = 3;
        /**
         * 公告回复草稿
         */
        public static final int ANNOUNCE_REPLY = 4;
        /**
         * 意见回复草稿
         */
        public static final int MEMAIL_REPLY = 5;
        /**
         * 意见回复转发草稿
         */
        public static final int MEMAIL_REPLY_REPLY = 6;
        /**
         * 意见追加草稿
         */
        public static final int MEMAIL_ADDTO = 7;
        /**
         * 头条分享草稿
         */
        public static final int HEAD_LINE_SHARE = 8;
        /**
         * 红包说说
         */
        public static final int REDPACKET_SHARE = 9;
        /**
         * 红包回复
         */
        public static final int REDPACKET_REPLY = 10;
        /**
         * 新意见草稿
         */
        public static final int MEMAIL = 11;
        /**
         * 意见草稿箱草稿
         */
        public static final int MEMAIL_DRAFT = 12;
        /**
         * 日程回复草稿
         */
        public static final int SCHEDULE_REPLY = 13;
        /**
         * 新建日程草稿
         */
        public static final int SCHEDULE_CREATE = 14;
        
        /**
         * 创建任务
         */
        public static final int TASK_CREATE=15;
            
        /**
         * 编辑任务
         */
        public static final int TASK_EDIT=16;
        
        /**
         *  任务回复
         */
        public static final int TASK_REPLY=17;
        
        /**
         * 审批回复
         */
        public static final int APPROVAL_REPLY=18;
        /**
         * 发布公告
         */
        public static final int ANNOUNCE_CREATE = 19;
        /**
         * 公告草稿
         */
        public static final int ANNOUNCE_DRAFT_SAVE = 20;
    }
}
