/*
 * Stand-in for the old Google Places API of Play services (play-services-places, package
 * com.google.android.gms.location.places), which no registry serves and whose service is retired.
 * Only the members GmsHelper calls. The Places service cannot be reached from here: every request
 * completes with a failed status (CommonStatusCodes.NETWORK_ERROR) and no places.
 */
package com.google.android.gms.location.places;

/**
 * Describes one photo of a place.
 */
public interface PlacePhotoMetadata {
    CharSequence getAttributions();
}
