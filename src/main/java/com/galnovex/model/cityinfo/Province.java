/*
 * Read-only holder for one province's cities; sub has no setter and stays null until the field is
 * filled.
 */
package com.galnovex.model.cityinfo;

import java.util.List;

/**
 * A province with its cities in "sub".
 */
public class Province extends BaseCityInfo {
    private List<City> sub;

    public List<City> getSub() {
        return sub;
    }
}
