/*
 * Lists the tabs, each with a numeric code and a string tag. Codes run from 1 to 8 for the main
 * tabs, 100 to 102 for the h5 pages, plus a negative default.
 */
package com.galnovex.cysatec.base.esn;

public enum TabPage {
	FEED(1, "home"),//对应动态
	CHAT(2, "chat"),//对应消息
	APP(3, "app"),//对应应用
	/**
	 * Shares code 3 with APP, so a lookup by code alone cannot tell these two apart. Only their
	 * tags differ.
	 */
	H5APP(3, "appMainpage"),//应用的一种情况
	CONTACTS(4, "contacts"),//对应联系人
	ME(5, "me"),//对应我
	ANNOUNCE(6, "announce"),//对应通知
	MAIL (7, "mail"),//对应邮件
	SCHEDULE(8, "schedule"),//对应日程
	H5_PAGE_1(100, "h5page1"),
	H5_PAGE_2(101, "h5page2"),
	H5_PAGE_3(102, "h5page3"),
	DEFAULT(-11111, "default");

	private int code;

	private String tag;

	private TabPage(int val, String tag){
		this.code = val;
		this.tag = tag;
	}

	public int getCode(){
		return code;
	}

	public String getTag(){
		return tag;
	}

	@Override
	public String toString() {
		return "TabPage{" +
				"code=" + code +
				", tag='" + tag + '\'' +
				'}';
	}
}
