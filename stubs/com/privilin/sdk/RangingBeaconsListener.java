package com.privilin.sdk;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.SKYRegion;

import java.util.List;

/**
 * Stand-in for the PriviLin beacon SDK's RangingBeaconsListener (com.privilin.sdk, not served by any
 * registry): the beacons in range of a ranged region, once every scan interval.
 */
public interface RangingBeaconsListener {

    /** Every beacon in range of the region. */
    void onRangedBeacons(SKYRegion region, List<PriviLin> beacons);

    /** The same beacons, for regions ranged by several ids (this stand-in reports all regions alike). */
    void onRangedBeaconsMultiIDs(SKYRegion region, List<PriviLin> beacons);

    /** The beacons of the region within one metre. */
    void onRangedNearbyBeacons(SKYRegion region, List<PriviLin> beacons);
}
