/*
 * Signals a database update through one public isUpdate flag, set by the constructor.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * app 数据库更新通知
 */
public class AppDatabaseUpdateEvent {

    public boolean isUpdate;

    public AppDatabaseUpdateEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
