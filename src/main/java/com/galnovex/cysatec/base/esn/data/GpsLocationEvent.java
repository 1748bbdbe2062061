/*
 * Holds one Intent in a public, mutable field.
 */
package com.galnovex.cysatec.base.esn.data;

import android.content.Intent;

public class GpsLocationEvent {
    public Intent intent;

    public GpsLocationEvent(Intent intent) {
        this.intent = intent;
    }
}
