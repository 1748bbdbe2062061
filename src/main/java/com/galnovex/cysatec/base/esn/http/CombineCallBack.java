/*
 * Receives several string results together in one call.
 */
package com.galnovex.cysatec.base.esn.http;

public interface CombineCallBack {
    public void callback(String... results);
}
