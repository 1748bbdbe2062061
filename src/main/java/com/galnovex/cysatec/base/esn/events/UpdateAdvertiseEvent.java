/*
 * Carries a result string that is set once by the constructor and is only readable afterwards.
 */
package com.galnovex.cysatec.base.esn.events;

public class UpdateAdvertiseEvent {

    private String result;

    public UpdateAdvertiseEvent(String result){
        this.result = result;
    }

    public String getResult() {
        return result;
    }

}
