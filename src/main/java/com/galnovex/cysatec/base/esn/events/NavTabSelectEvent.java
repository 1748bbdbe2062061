/*
 * Requests a navigation tab change as a position plus a showTab flag. fragmentFlag is set
 * separately and can hold a value such as the FRAGMENT_INGROUP constant.
 */
package com.galnovex.cysatec.base.esn.events;

public class NavTabSelectEvent {
	
	public static final int FRAGMENT_INGROUP = 1001 ;
	/**
	 * fragmentFlag starts at 0, since the constructor sets only postion and showTab.
	 */
	private int postion,fragmentFlag;
	/**
	 * The false default is always overwritten, because the only constructor assigns showTab.
	 */
	private boolean showTab = false ;
	
	public NavTabSelectEvent(int postion,boolean showTab){
		this.postion = postion ;
		this.showTab = showTab ;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public boolean isShowTab() {
		return showTab;
	}

	public void setShowTab(boolean showTab) {
		this.showTab = showTab;
	}

	public int getFragmentFlag() {
		return fragmentFlag;
	}

	public void setFragmentFlag(int fragmentFlag) {
		this.fragmentFlag = fragmentFlag;
	}

	
}
