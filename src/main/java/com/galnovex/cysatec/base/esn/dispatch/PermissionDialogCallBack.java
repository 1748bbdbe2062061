/*
 * Adds a dismissal notice for the permission dialog to PermissionCallBack.
 */
package com.galnovex.cysatec.base.esn.dispatch;

public interface PermissionDialogCallBack extends PermissionCallBack {
    public void onPermissionDailogDismiss();
}
