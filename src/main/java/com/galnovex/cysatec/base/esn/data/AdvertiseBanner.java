package com.galnovex.cysatec.base.esn.data;

/**
 * Operator banner returned by the banner request; parsed only to check the answer's error code,
 * the raw result is what gets passed on.
 */
public class AdvertiseBanner {
}
