/*
 * Collects app and device facts through setters and exposes them either as an ordered map or as a
 * JSONObject. Every field starts null, and toMap copies only the fields that have been set, in a
 * fixed key order. toJsonObject is built from that same map, so both views always agree on which
 * keys are present.
 */
package com.galnovex.workmate.baselib.plugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App and device facts a page asks for with bundleInfoBridge: app name, package name, version,
 * icon (Base64 PNG), bundleID, appId, device brand and model.
 */
public class BundleInfo {

    private String appName;
    private String packageName;
    private String version;
    private String icon;
    private String bundleID;
    private String appId;
    private String brand;
    private String device;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * The facts set so far, by name; unset ones are left out.
     */
    public Map<String, Object> toMap() {
        // LinkedHashMap keeps the insertion order of the calls below, so iterating the map yields
        // appName first and device last.
        Map<String, Object> map = new LinkedHashMap<>();
        putIfSet(map, "appName", appName);
        putIfSet(map, "packageName", packageName);
        putIfSet(map, "version", version);
        putIfSet(map, "icon", icon);
        putIfSet(map, "bundleID", bundleID);
        putIfSet(map, "appId", appId);
        putIfSet(map, "brand", brand);
        putIfSet(map, "device", device);
        return map;
    }

    /**
     * The same as {@link #toMap()}, as a JSONObject.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : toMap().entrySet()) {
            try {
                // Every value reaching here is a non-null String from putIfSet and every key is a
                // literal, so put does not fail; the catch only satisfies the checked exception.
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // keys are never null
            }
        }
        return json;
    }

    /**
     * A null value leaves the key out entirely instead of mapping it to null. An empty string
     * still counts as set and is included.
     */
    private static void putIfSet(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
