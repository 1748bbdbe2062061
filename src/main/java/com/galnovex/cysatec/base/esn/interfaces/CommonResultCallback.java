/*
 * Callback with a single success notification that takes no arguments.
 */
package com.galnovex.cysatec.base.esn.interfaces;

public interface CommonResultCallback {
    void onSuccess();
}
