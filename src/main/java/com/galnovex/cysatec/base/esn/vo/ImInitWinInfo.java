/*
 * Holds two strings, im_vc and msg_id. The accessors drop the underscores, so getImvc returns
 * im_vc and getMsgid returns msg_id.
 */
package com.galnovex.cysatec.base.esn.vo;

public class ImInitWinInfo {
	private String im_vc;
	private String msg_id;
	
	public String getImvc() {
		return im_vc;
	}

	public void setImvc(String im_vc) {
		this.im_vc = im_vc;
	}

	public String getMsgid() {
		return msg_id;
	}

	public void setMsgid(String msg_id) {
		this.msg_id = msg_id;
	}
	
}
