/*
 * Holds a count of new apps, given to the constructor and replaceable through setNewAppNum.
 */
package com.galnovex.cysatec.base.esn.events;

public class AppIndicatorEvent {
	private int newAppNum;

	public int getNewAppNum() {
		return newAppNum;
	}

	public void setNewAppNum(int newAppNum) {
		this.newAppNum = newAppNum;
	}

	public AppIndicatorEvent(int newAppNum) {
		this.newAppNum = newAppNum;
	}

}
