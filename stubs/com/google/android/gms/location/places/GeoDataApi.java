/*
 * Stand-in for the old Google Places API of Play services (play-services-places, package
 * com.google.android.gms.location.places), which no registry serves and whose service is retired.
 * Only the members GmsHelper calls. The Places service cannot be reached from here: every request
 * completes with a failed status (CommonStatusCodes.NETWORK_ERROR) and no places.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Place search by text and by id, over a GoogleApiClient ({@link Places#GeoDataApi}).
 */
public interface GeoDataApi {

    /**
     * @param filter the old API's AutocompleteFilter; the project passes null
     */
    PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                          LatLngBounds bounds, Object filter);

    PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds);
}
