package com.galnovex.cysatec.base.esn.workmanager;

/**
 * Tells which thread a piece of work should run on.
 */
public enum WorkType {
	/**
	 * ui thread
	 */
	UI_THREAD, 
	
	/**
	 * WORK THREAD
	 */
	WORK_THREAD, 
}
