package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galnovex.cysatec.base.esn.db.ContactsDb;

import java.io.Serializable;
import java.util.List;

/**
 * 用户常用联系人
 *
 */
@DatabaseTable
public class LatelyUser implements Serializable {

	/**
	 * Generated by ORMLite on insert, so a newly built object has a null id until it is stored.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer id;
	/**
	 * A NOT NULL column, so a row without member_id cannot be inserted.
	 */
	@SerializedName("member_id")
	@DatabaseField(columnName = "member_id", canBeNull = false)
	private String member_id;
	@SerializedName("name")
	@DatabaseField(columnName = "name")
	private String name;
	@SerializedName("avatar")
	@DatabaseField(columnName = "avatar")
	private String avatar;
	@SerializedName("email")
	@DatabaseField(columnName = "email")
	private String email;
	@SerializedName("mobile")
	@DatabaseField(columnName = "mobile")
	private String mobile;
	@SerializedName("is_admin")
	@DatabaseField(columnName = "is_admin")
	private int is_admin;// 是否是管理员 ： 1是/0否
	/**
	 * The field spelling differs from its JSON key and column, which are both mobile_visible; SQL
	 * must use the column spelling.
	 */
	@SerializedName("mobile_visible")
	@DatabaseField(columnName = "mobile_visible")
	private String mobile_visibile;
	@SerializedName("is_out_mail")
	@DatabaseField(columnName = "is_out_mail")
	private String is_out_mail;// 该用户是否是外部联系人 0是内部联系人 1是外部联系人
	@SerializedName("dept_name")
	@DatabaseField(columnName = "dept_name")
	private String dept_name;
	/**
	 * Boxed, so a missing department stays null rather than becoming 0.
	 */
	@SerializedName("dept_id")
	@DatabaseField(columnName = "dept_id")
	private Integer dept_id;

	@SerializedName("pinyin")
	@DatabaseField(columnName = "pinyin")
	private String pinyin;
	@SerializedName("jianpin")
	@DatabaseField(columnName = "jianpin")
	private String jianpin;

	/**
	 * Sets every field except the generated id, which the database assigns on insert.
	 */
	public LatelyUser(String member_id, String name, String avatar, String email, String mobile, int is_admin, String mobile_visibile, String is_out_mail, String dept_name, Integer dept_id, String pinyin, String jianpin) {
		super();
		this.member_id = member_id;
		this.name = name;
		this.avatar = avatar;
		this.email = email;
		this.mobile = mobile;
		this.is_admin = is_admin;
		this.mobile_visibile = mobile_visibile;
		this.is_out_mail = is_out_mail;
		this.dept_name = dept_name;
		this.dept_id = dept_id;
		this.pinyin = pinyin;
		this.jianpin = jianpin;
	}

	/**
	 * ORMLite needs this no-argument constructor to build objects from the rows it reads.
	 */
	public LatelyUser() {

	}

	/**
	 * Column name strings for use in hand-written SQL against this table.
	 */
	public static final class Columns {
		public static final String AVATAR = "avatar";
		public static final String MOBILE_VISIBILE = "mobile_visibile";
		public static final String ID = "id";
		public static final String UNAME = "name";
		public static final String MOBILE = "mobile";
		public static final String MID = "member_id";
		public static String PINYIN = "pinyin";
		public static String JIANPIN = "jianpin";
	}

	private static final String TABLE_NAME = "latelyuser";
	private static final int COUNT = 10;
	private static final int SEARCHCOUNT = 2;// 搜索联系人时 常用联系人个数

	/**
	 * Builds the query as text and passes it to ContactsDb.queryObjcet, which maps the rows back
	 * to LatelyUser. No limit is added, so every matching row returns. For example, false gives
	 * "SELECT * FROM latelyuser where is_out_mail=0 order by id", and true gives the same query
	 * without the where clause.
	 */
	public static List<LatelyUser> queryTalkLatelyUser(boolean isContainOutUser) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(LatelyUser.TABLE_NAME);
		StringBuilder condition = new StringBuilder();
		// The filter is appended only when external users are excluded; its leading space keeps it
		// apart from the table name.
		if (!isContainOutUser) {
			condition.append(" where is_out_mail=0");
		}
		sql.append(condition).append(" order by id");
		List<LatelyUser> datas = ContactsDb.getInstance().queryObjcet(LatelyUser.class, sql.toString());
		return datas;

	}

	public int getIs_admin() {
		return is_admin;
	}

	public void setIs_admin(int is_admin) {
		this.is_admin = is_admin;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile_visibile() {
		return mobile_visibile;
	}

	public void setMobile_visibile(String mobile_visibile) {
		this.mobile_visibile = mobile_visibile;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getJianpin() {
		return jianpin;
	}

	public void setJianpin(String jianpin) {
		this.jianpin = jianpin;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The accessors use camel case while the field, JSON key and column keep the is_out_mail
	 * spelling.
	 */
	public String getIsOutMail() {
		return is_out_mail;
	}

	public void setIsOutMail(String is_out_mail) {
		this.is_out_mail = is_out_mail;
	}

	public String getDeptName() {
		return dept_name;
	}

	public void setDeptName(String dept_name) {
		this.dept_name = dept_name;
	}

	public Integer getDeptId() {
		return dept_id;
	}

	public void setDeptId(Integer dept_id) {
		this.dept_id = dept_id;
	}
}
