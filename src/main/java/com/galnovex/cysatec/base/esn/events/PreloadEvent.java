/*
 * Immutable event whose type is set once in the constructor; values other than 0, 1 and 2 are not
 * checked here.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * Tells the web page host what to do with its preloaded page: 0 preload, 1 release and preload
 * again, 2 release only.
 */
public class PreloadEvent {

    private int type;

    public PreloadEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
