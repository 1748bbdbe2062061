/*
 * Callback pair that is told when a headset becomes connected or disconnected.
 */
package com.galnovex.cysatec.base.esn.util.headset;

public interface IHeadsetListener {

	void connect();

	void disconnect();
}
