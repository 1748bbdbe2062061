/*
 * Field-less notification: receivers match on its type alone, since it carries no data.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 清理缓存通知
 */
public class ClearCacheEvent {
    public ClearCacheEvent() {
    }
}
