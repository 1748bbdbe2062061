/*
 * Checked exception with a fixed message and no cause, so callers must catch or declare it.
 */
package com.galnovex.cysatec.base.esn.workmanager;

@SuppressWarnings("serial")
public class TooMuchWorkHeadException extends Exception {

	public TooMuchWorkHeadException() {
		super("too much work head exception");
	}

}
