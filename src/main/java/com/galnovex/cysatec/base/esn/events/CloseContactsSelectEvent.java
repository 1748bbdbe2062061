/*
 * Field-less event; its type alone is the message to close the selection page.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 关闭通讯录选择页
 */
public class CloseContactsSelectEvent {
    public CloseContactsSelectEvent() {
    }
}
