/*
 * Stand-in for the old Google Places API of Play services (play-services-places, package
 * com.google.android.gms.location.places), which no registry serves and whose service is retired.
 * Only the members GmsHelper calls. The Places service cannot be reached from here: every request
 * completes with a failed status (CommonStatusCodes.NETWORK_ERROR) and no places.
 */
package com.google.android.gms.location.places;

import android.content.Context;

import com.google.android.gms.tasks.Task;

/**
 * Task-based place data (photos); from {@link Places#getGeoDataClient(Context)}.
 */
public class GeoDataClient {

    GeoDataClient(Context context) {
        // nothing to keep: the service behind this client cannot be reached
    }

    /**
     * The argument is ignored and nothing is requested. The returned task has already failed,
     * unlike the real client's, which completes later.
     */
    public Task<PlacePhotoMetadataResponse> getPlacePhotos(String placeId) {
        return Places.unavailableTask();
    }

    public Task<PlacePhotoResponse> getPhoto(PlacePhotoMetadata photoMetadata) {
        return Places.unavailableTask();
    }
}
