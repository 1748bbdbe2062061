/*
 * Field-less event; its type alone is the message to close the create window.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 关闭创建应用窗口
 */
public class CloseCreatePluginWindowEvent {
    public CloseCreatePluginWindowEvent() {
    }
}
