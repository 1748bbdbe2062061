/*
 * Callback interface with a single no-argument method for skin-change notifications.
 */
package com.galnovex.cysatec.skinchange.callback;

public interface ISkinChangeListener {
    void onSkinChange();
}
