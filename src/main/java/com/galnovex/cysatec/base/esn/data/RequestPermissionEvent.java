/*
 * Reports the outcome of a permission request; success starts false.
 */
package com.galnovex.cysatec.base.esn.data;

public class RequestPermissionEvent {
	public boolean isSuccess;

	public RequestPermissionEvent() {
		super();
		isSuccess = false;
	}
}
