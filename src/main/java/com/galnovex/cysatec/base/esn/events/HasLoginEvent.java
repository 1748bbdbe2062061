/*
 * Marker event about a completed login; receivers match on its type.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 *是否已经登录成功发布过事件
 *
 */
public class HasLoginEvent {
    private boolean isShow;

}
