/*
 * Plain holder for mail folder counts: received, unread, sent, draft and deleted. Each count is an
 * int that reads 0 until its setter is called.
 */
package com.galnovex.cysatec.base.esn.vo;

/**
 * 邮件文件夹数量信息
 * */
public class FolderNum {
    private int receiveNum;/*接收*/ 
	private int noreadNum;/*未读*/
	private int sendNum;/*发送*/ 
	private int draftNum;/*草稿*/ 
	private int deleteNum;/*删除*/ 
	public int getReceiveNum() {
		return receiveNum;
	}
	public void setReceiveNum(int receiveNum) {
		this.receiveNum = receiveNum;
	}
	public int getNoreadNum() {
		return noreadNum;
	}
	public void setNoreadNum(int noreadNum) {
		this.noreadNum = noreadNum;
	}
	public int getSendNum() {
		return sendNum;
	}
	public void setSendNum(int sendNum) {
		this.sendNum = sendNum;
	}
	public int getDraftNum() {
		return draftNum;
	}
	public void setDraftNum(int draftNum) {
		this.draftNum = draftNum;
	}
	public int getDeleteNum() {
		return deleteNum;
	}
	public void setDeleteNum(int deleteNum) {
		this.deleteNum = deleteNum;
	}
}
