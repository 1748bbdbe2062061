/*
 * Field-less event; its type alone tells receivers a sign-out happened.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 签退调转到erpfragment
 */
public class EsnOutSignEvent {
    public EsnOutSignEvent() {
    }
}
