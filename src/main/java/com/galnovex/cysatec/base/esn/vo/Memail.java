/*
 * Represents one mail or in-site message, cached in a local ORMLite table and also filled from
 * JSON. Only fields marked @DatabaseField become columns, with id as the primary key. Lists such
 * as addition, memberArr and reply, and objects such as files and added_user_info, live only in
 * memory and come back unset when a row is read from the table. Most values are kept as the
 * strings received. senderReadSate and disturbState are ints exposed through boolean helpers, and
 * hasContent combines the text body with the addition list.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 邮件与站内信实体类
 */
@DatabaseTable
public class Memail {

    /**
     * Not a column, so it is lost when the message is reloaded from the local table.
     */
    private String forwarding;
    @DatabaseField
    private String send_email;
    @DatabaseField
    private String file_num;
    @DatabaseField
    private String created;
    @DatabaseField
    private String updatetime;
    @DatabaseField
    private String is_draft;
    @DatabaseField
    private String id_ukey; 
    @DatabaseField
    private String optiontime;
    /**
     * 邮件:=11 站内信:其他
     */
    @DatabaseField
    private String message_type;
    @DatabaseField
    private String has_view;
    @DatabaseField
    private String sender_member;
    @DatabaseField
    private String member_id;
    @DatabaseField
    private String has_file;
    

    /**
     * 跳过的列表项
     */
    private String moreid = "-1";
    @DatabaseField
    private String avatar;

    /**
     * Held only in memory; hasContent() falls back to this list when the body text is empty.
     */
    private List<MemailAddition> addition;
    private String attr;
    @DatabaseField
    private String ukey;

    @DatabaseField
    private String title;

    @DatabaseField
    private String content;
    private MemailAddedUser added_user_info;
    @DatabaseField
    private String names_receiver;
    @DatabaseField
    private String avatars_receiver;
    private String secret;
    private String reply_num;
    @DatabaseField
    private String has_read;
    @DatabaseField
    private String is_delete;
    @DatabaseField
    private String mobile;
    @DatabaseField
    private String name;

    private String isAddition;

    private String nNum;

    @DatabaseField
    private String join_user;

    /**
     * Primary key (id = true): saving a second message with the same id targets the same row
     * instead of adding one.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String to_myself;
    @DatabaseField
    private String send_member;

    /**
     * Member lists held only in memory. The persisted names_receiver and avatars_receiver strings
     * are separate values and are not derived from these lists here.
     */
    private List<Member> memberArr;
    private List<Member> copyMemberArr;
    private Files files;
    private List<MemailReply> reply;

    /**
     * Read by senderHasRead() with > 0 and written as 1 or 0 by setSenderHasRead. Like
     * disturbState, it is not a table column.
     */
    @SerializedName("sender_read_sate")
    private int senderReadSate;// 发送者是否已读这封邮件。0未读，非0（1）已读，默认0
    @SerializedName("disturbstates")
    private int disturbState;// 勿扰状态 0 可扰， 1勿扰
    
	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getOptiontime() {
        return optiontime;
    }

    public void setOptiontime(String optiontime) {
        this.optiontime = optiontime;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getHas_view() {
        return has_view;
    }

    public void setHas_view(String has_view) {
        this.has_view = has_view;
    }

    public List<MemailAddition> getAddition() {
        return addition;
    }

    public void setAddition(List<MemailAddition> addition) {
        this.addition = addition;
    }

    public String getHas_read() {
        return has_read;
    }

    public void setHas_read(String has_read) {
        this.has_read = has_read;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSend_member() {
        return send_member;
    }

    public void setSend_member(String send_member) {
        this.send_member = send_member;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJoin_user() {
        return join_user;
    }

    public void setJoin_user(String join_user) {
        this.join_user = join_user;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    
    /**
     * 详情中主题是否有内容，无文字时需要判断addition
     * 
     */
    public boolean hasContent() {
        // True when the body text is non-empty or, for a message without text, when at least one
        // addition exists. For example, content "" with one addition gives true; null content with
        // a null or empty list gives false. Whitespace-only content counts as content.
        return (content != null && content.length() > 0)
                || (getAddition() != null && getAddition().size() > 0);
    }

    public String getHas_file() {
        return has_file;
    }

    public void setHas_file(String has_file) {
        this.has_file = has_file;
    }

    public String getFile_num() {
        return file_num;
    }

    public void setFile_num(String file_num) {
        this.file_num = file_num;
    }

    public String getAvatars_receiver() {
        return avatars_receiver;
    }

    public void setAvatars_receiver(String avatars_receiver) {
        this.avatars_receiver = avatars_receiver;
    }

    public String getNames_receiver() {
        return names_receiver;
    }

    public void setNames_receiver(String names_receiver) {
        this.names_receiver = names_receiver;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getSend_email() {
        return send_email;
    }

    public void setSend_email(String send_email) {
        this.send_email = send_email;
    }

    public String getIs_draft() {
        return is_draft;
    }

    public void setIs_draft(String is_draft) {
        this.is_draft = is_draft;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getForwarding() {
        return forwarding;
    }

    public void setForwarding(String forwarding) {
        this.forwarding = forwarding;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getnNum() {
        return nNum;
    }

    public void setnNum(String nNum) {
        this.nNum = nNum;
    }

    public String getIsAddition() {
        return isAddition;
    }

    public void setIsAddition(String isAddition) {
        this.isAddition = isAddition;
    }

    public List<Member> getMemberArr() {
        return memberArr;
    }

    public void setMemberArr(List<Member> memberArr) {
        this.memberArr = memberArr;
    }

    public List<Member> getCopyMemberArr() {
        return copyMemberArr;
    }

    public void setCopyMemberArr(List<Member> copyMemberArr) {
        this.copyMemberArr = copyMemberArr;
    }

    public Files getFiles() {
        return files;
    }

    public void setFiles(Files files) {
        this.files = files;
    }

    public List<MemailReply> getReply() {
        return reply;
    }

    public void setReply(List<MemailReply> reply) {
        this.reply = reply;
    }

    public String getTo_myself() {
        return to_myself;
    }

    public void setTo_myself(String to_myself) {
        this.to_myself = to_myself;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean senderHasRead() {
        // Any positive state counts as read, so a received value of 2 also reads true.
        return this.senderReadSate > 0;
    }

    public void setSenderHasRead(boolean hasRead) {
        // Normalises the boolean to 1 or 0 to match the > 0 test above.
        this.senderReadSate = hasRead ? 1 : 0;
    }

    public boolean canDisturb() {
        // Treats 0 and negative values as disturbable; only positive values mean do-not-disturb.
        return this.disturbState <= 0;
    }

    public void setDisturbState(boolean disturb) {
        // true stores 0 and false stores 1, so the argument matches canDisturb(): after
        // setDisturbState(true), canDisturb() returns true.
        this.disturbState = disturb ? 0 : 1;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getSender_member() {
        return sender_member;
    }

    public void setSender_member(String sender_member) {
        this.sender_member = sender_member;
    }

	public String getId_ukey() {
		return id_ukey;
	}

	public void setId_ukey(String id_ukey) {
		this.id_ukey = id_ukey;
	}

	/**
	 * Returns "-1" unless set, including for messages read back from the table.
	 */
	public String getMoreid() {
		return moreid;
	}

	public void setMoreid(String moreid) {
		this.moreid = moreid;
	}

	public MemailAddedUser getAdded_user_info() {
		return added_user_info;
	}

	/**
	 * 作为新联系人添加到通讯录的用户
	 */
	public void setAdded_user_info(MemailAddedUser added_user_info) {
		// Held only in memory, like the other object-valued fields.
		this.added_user_info = added_user_info;
	}

}
