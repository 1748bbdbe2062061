/*
 * Delivers the outcome of a permission request as two arrays.
 */
package com.galnovex.cysatec.base.esn.dispatch;

public interface PermissionCallBack {

    void permissionResult(String[] permissionList, String[] systemList);

}
