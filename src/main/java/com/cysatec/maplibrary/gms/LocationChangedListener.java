/*
 * Receives each location fix that GmsHelper forwards from fused location updates.
 */
package com.cysatec.maplibrary.gms;

import android.location.Location;

public interface LocationChangedListener {
    public void onLocationChanged(Location location);
}
