/*
 * Field-less event; its type alone tells receivers the user logged out.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 退出登录事件
 */
public class LogOutEvent {
    public LogOutEvent() {
    }
}
