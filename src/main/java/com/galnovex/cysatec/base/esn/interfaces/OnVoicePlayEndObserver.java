/*
 * Listener that is notified, with no arguments, when voice playback ends.
 */
package com.galnovex.cysatec.base.esn.interfaces;

public interface OnVoicePlayEndObserver {

	public void onPlayEnd();
	
}
