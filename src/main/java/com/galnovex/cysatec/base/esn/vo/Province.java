/*
 * Both fields have getters only, so they are filled when the asset is parsed. cities is null when
 * an entry gives none.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A province and its cities, read from the "province" asset by CityDialogAdapter.
 */
public class Province implements Serializable {
    private String province;
    private List<String> cities;

    public String getProvince() {
        return province;
    }

    public List<String> getCities() {
        return cities;
    }
}
