/*
 * Groups a schedule's users by response into three lists (wait, accept and refused), each filled
 * through its setter.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日程参与人员
 * 
 * 
 */
@SuppressWarnings("serial")
public class ScheduleMember implements Serializable {

	private ArrayList<ScheduleUser> wait;
	private ArrayList<ScheduleUser> accept;
	private ArrayList<ScheduleUser> refused;

	public ArrayList<ScheduleUser> getWait() {
		return wait;
	}

	public void setWait(ArrayList<ScheduleUser> wait) {
		this.wait = wait;
	}

	public ArrayList<ScheduleUser> getAccept() {
		return accept;
	}

	public void setAccept(ArrayList<ScheduleUser> accept) {
		this.accept = accept;
	}

	public ArrayList<ScheduleUser> getRefused() {
		return refused;
	}

	public void setRefused(ArrayList<ScheduleUser> refused) {
		this.refused = refused;
	}

	/**
	 * Returns a new list of the wait users followed by the accept users, leaving out refused. A
	 * null wait or accept list makes addAll throw NullPointerException.
	 */
	public ArrayList<ScheduleUser> getAllMember() {
		ArrayList<ScheduleUser> member = new ArrayList<ScheduleUser>();
		member.addAll(wait);
		member.addAll(accept);
		return member;
	}

}
