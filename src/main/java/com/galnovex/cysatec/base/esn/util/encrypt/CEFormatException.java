/*
 * Unchecked exception that carries only a caller-supplied message, so callers need not declare it.
 */
package com.galnovex.cysatec.base.esn.util.encrypt;

public class CEFormatException extends RuntimeException {

	private static final long serialVersionUID = 1891012273127288688L;

	public CEFormatException(String message) {
		super(message);
	}
}
