/*
 * Wraps one AMapLocation from the AMap location library in a public field.
 */
package com.galnovex.cysatec.base.esn.data;

import com.amap.api.location.AMapLocation;

public class LocationResultEvent {

    public AMapLocation mapLocation;

    public LocationResultEvent(AMapLocation mapLocation) {
        this.mapLocation = mapLocation;
    }
}
