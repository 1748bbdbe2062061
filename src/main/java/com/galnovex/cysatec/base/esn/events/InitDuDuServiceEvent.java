/*
 * Field-less event; its type alone requests the service start and the last-message sync.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 初始化服务，并调取同步最后消息状态
 */

public class InitDuDuServiceEvent {
    public InitDuDuServiceEvent() {
    }
}
