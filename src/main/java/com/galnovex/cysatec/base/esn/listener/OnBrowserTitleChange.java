/*
 * Callback that receives a new title string for a browser page.
 */
package com.galnovex.cysatec.base.esn.listener;

public interface OnBrowserTitleChange {
	void onTitleChange(String title);
}
