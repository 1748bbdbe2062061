/*
 * Field-less event; its type alone tells each Fragment to refresh after a follow change.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 关注变化后调用此事件，通知各个Fragment更新界面
 */
public class FollowEvent {
    public FollowEvent() {
    }
}
