/*
 * Reports the Beacon switch state as one of three BeaconState values, set at construction and
 * replaceable by setBeaconState.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * Beacon检索事件
 */
public class BeaconEvent {
	/**
	 * A nested enum is implicitly static, so the static modifier changes nothing.
	 */
	public static enum BeaconState{
		OPEN_SUCCEED, OPEN_FAIL, COLSE;
	}
	private BeaconState mBeaconState;//Beacon开关状态

	public BeaconEvent(BeaconState mBeaconState) {
		super();
		this.mBeaconState = mBeaconState;
	}
	public BeaconState getBeaconState() {
		return mBeaconState;
	}
	public void setBeaconState(BeaconState mBeaconState) {
		this.mBeaconState = mBeaconState;
	}

}
