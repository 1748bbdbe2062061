/*
 * Serializable record of a member's type name and user type, plus a list of conference names, each
 * wrapped in a ConferenceName.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.List;

/** 【X】成员信息，会议*/
@SuppressWarnings("serial")
public class MemberInfoInQzConference implements Serializable{
	public String type_name;
	public int user_type;
	public List<ConferenceName> list;
	
	public class ConferenceName implements Serializable{
		public String conference_name;
	}
}
