/*
 * Stand-in for the old Google Places API of Play services (play-services-places, package
 * com.google.android.gms.location.places), which no registry serves and whose service is retired.
 * Only the members GmsHelper calls. The Places service cannot be reached from here: every request
 * completes with a failed status (CommonStatusCodes.NETWORK_ERROR) and no places.
 */
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

/**
 * Answer of GeoDataClient.getPhoto.
 */
public class PlacePhotoResponse {

    private final Bitmap bitmap;

    public PlacePhotoResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
