/*
 * Gives read access to the province list at the root of the region data; it is null until the
 * field is filled.
 */
package com.galnovex.model.cityinfo;

import java.util.List;

/**
 * Root of the region JSON: {"list": [province, ...]}.
 */
public class ProvinceEntry {
    private List<Province> list;

    public List<Province> getList() {
        return list;
    }
}
