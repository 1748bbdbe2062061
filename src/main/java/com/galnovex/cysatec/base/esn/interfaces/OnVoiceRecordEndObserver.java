/*
 * Listener that receives the recorded path and accompanying text when a voice recording ends.
 */
package com.galnovex.cysatec.base.esn.interfaces;

public interface OnVoiceRecordEndObserver {
	public void onRecordEnd(String path, String text);
}
