/*
 * Field-less event; its type alone is the message to close the invite page.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 关闭通讯录邀请用户页面
 */
public class CloseContactsInviteEvent {
    public CloseContactsInviteEvent() {
    }
}
