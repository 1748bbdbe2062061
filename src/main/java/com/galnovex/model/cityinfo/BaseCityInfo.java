/*
 * Only getters are shown, so key stays 0 and value stays null until filled from outside the class.
 */
package com.galnovex.model.cityinfo;

/**
 * Common part of a province, city or district in the region JSON: a numeric key and a display
 * name (value).
 */
public class BaseCityInfo {
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
