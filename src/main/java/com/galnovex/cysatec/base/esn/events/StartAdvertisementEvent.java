/*
 * Carries one increase flag, given to the constructor and replaceable through setIncrease.
 */
package com.galnovex.cysatec.base.esn.events;

public class StartAdvertisementEvent {

    public StartAdvertisementEvent(boolean increase){
        this.increase =increase;
    }

    private boolean increase;

    public boolean isIncrease() {
        return increase;
    }

    public void setIncrease(boolean increase) {
        this.increase = increase;
    }

}
