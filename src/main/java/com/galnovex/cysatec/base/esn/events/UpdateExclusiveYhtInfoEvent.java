/*
 * Field-less event; its type alone asks receivers to refresh the private cloud info.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 更新个人私有云信息
 */
public class UpdateExclusiveYhtInfoEvent {
    public UpdateExclusiveYhtInfoEvent() {
    }
}
