/*
 * Links a message id to one list category in an ORMLite table, so the same message can appear in
 * several lists with one row per list.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 邮件展示信息的类型关联表，联合ID生成因素（邮件id_身份类型）
 */
@DatabaseTable
public class Memail_Type {

	/**
	 * 联合ID生成因素（邮件id_身份类型）
	 */
	@DatabaseField(id = true)
	private String _id;
	/**
	 * 具体内容值身份:具体内容为邮件的id
	 */
	@DatabaseField
	private String email_id;
	/**
	 * 具体内容值身份:具体内容为邮件发布时间秒
	 */
	@DatabaseField
	private String updatetime;
	/**
	 * 1:全部邮件的id，2：发件箱邮件id...
	 */
	@DatabaseField
	private int memail_type;
	/**
	 * 跳过的列表项
	 */
	@DatabaseField(defaultValue = "-1")
	private String moreid = "-1";

	/**
	 * ORMLite builds rows through this no-argument constructor on read; _id stays null until set.
	 */
	public Memail_Type() {

	}

	public Memail_Type(String email_id, String updatetime, String moreid,
			int memail_type) {
		// The key joins id and type with an underscore, e.g. email "42" in type 2 gives "42_2", so
		// the same message in another list gets its own row. Note the argument order: moreid comes
		// before memail_type.
		this._id = email_id + "_" + memail_type;
		this.email_id = email_id;
		this.updatetime = updatetime;
		this.moreid = moreid;
		this.memail_type = memail_type;
	}

	public String getEmail_id() {
		return email_id;
	}

	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}

	public int getMemail_type() {
		return memail_type;
	}

	public void setMemail_type(int memail_type) {
		// Changing the type here does not rebuild _id, which keeps the value made in the
		// constructor.
		this.memail_type = memail_type;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getMoreid() {
		return moreid;
	}

	public void setMoreid(String moreid) {
		this.moreid = moreid;
	}

}
