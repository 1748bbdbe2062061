/*
 * Unchecked exception with no message or extra state, so callers need not declare it.
 */
package com.galnovex.cysatec.base.esn.util.encrypt;

public class CEStreamExhausted extends RuntimeException {

	private static final long serialVersionUID = -6328378964620691200L;

}
