package com.honeywell.aidc;

/**
 * Stand-in for the Honeywell Data Collection SDK's TriggerStateChangeEvent: the scan trigger was
 * pressed (true) or released (false).
 */
public class TriggerStateChangeEvent {

    private final boolean state;

    public TriggerStateChangeEvent(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }
}
