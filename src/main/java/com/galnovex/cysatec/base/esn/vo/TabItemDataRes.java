/*
 * Response wrapper holding a list of tabs together with a code and a message string.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.List;

public class TabItemDataRes implements Serializable{

	
	public List<TabItemData> data;
	//200 匹配成功
	public String code;
	//消息字段，200时为 success，400时为实际错误描述
	public String message;
}
