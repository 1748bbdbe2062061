/*
 * Read-only holder for one city's districts; sub has no setter and stays null until the field is
 * filled.
 */
package com.galnovex.model.cityinfo;

import java.util.List;

/**
 * A city with its districts in "sub".
 */
public class City extends BaseCityInfo {
    private List<District> sub;

    public List<District> getSub() {
        return sub;
    }
}
