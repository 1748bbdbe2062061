package com.galnovex.model.cityinfo;

/**
 * A county or district, the last level of the region data.
 */
public class District extends BaseCityInfo {
}
