/*
 * Stand-in for the old Google Places API of Play services (play-services-places, package
 * com.google.android.gms.location.places), which no registry serves and whose service is retired.
 * Only the members GmsHelper calls. The Places service cannot be reached from here: every request
 * completes with a failed status (CommonStatusCodes.NETWORK_ERROR) and no places.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * The places the device is probably at, over a GoogleApiClient ({@link Places#PlaceDetectionApi}).
 */
public interface PlaceDetectionApi {

    /**
     * @param filter the old API's PlaceFilter; the project passes null
     */
    PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, Object filter);
}
