/*
 * Looks up a skin color by name and a picture URL by key.
 */
package com.galnovex.cysatec.skinchange.resource;

public interface ISkinResourceManager {
    int getColor(String colorName);

    String getPicUrl(String key);
}
