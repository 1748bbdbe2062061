/*
 * Field-less event; its type alone tells receivers the search bar was cancelled.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 搜索栏取消事件
 */
public class SearchBarCancelEvent {
    public SearchBarCancelEvent() {
    }
}
