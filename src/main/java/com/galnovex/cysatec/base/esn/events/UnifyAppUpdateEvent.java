/*
 * Carries a single updateApp flag, fixed at construction because there is no setter.
 */
package com.galnovex.cysatec.base.esn.events;

public class UnifyAppUpdateEvent {

    private boolean updateApp;//更新与否

    public UnifyAppUpdateEvent(boolean updateApp){
        this.updateApp = updateApp;
    }

    public boolean isUpdateApp() {
        return updateApp;
    }

}
