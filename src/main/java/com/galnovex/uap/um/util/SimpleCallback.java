/*
 * Single-method contract for reporting how an asynchronous operation ended, as an integer status
 * plus untyped result data.
 */
package com.galnovex.uap.um.util;

/**
 * One-method callback of an asynchronous operation: a status code and the operation's result
 * (an error text, a result bean ... as the operation documents).
 */
public interface SimpleCallback {

    void callback(int status, Object data);
}
