/*
 * Field-less event; its type alone tells receivers a login succeeded.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 登陆成功事件
 */
public class LoginSuccessEvent {

    public LoginSuccessEvent() {
    }
}
