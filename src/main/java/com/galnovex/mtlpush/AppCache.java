/*
 * Holds one process-wide map from string keys to objects behind a singleton, safe to read and
 * write from any thread. Absent keys and null keys both read as null, and storing null deletes the
 * entry.
 */
package com.galnovex.mtlpush;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push plug-in's in-memory store for the life of the process: keeps objects (the offline
 * message and notification lists of PushMessageSpConfiger) by key.
 */
public class AppCache {

    private static final AppCache INSTANCE = new AppCache();

    /**
     * ConcurrentHashMap accepts neither null keys nor null values, which is why each method turns
     * them away or turns them into a removal.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private AppCache() {
    }

    public static AppCache getAppCache() {
        return INSTANCE;
    }

    /**
     * The object stored under key, or null.
     */
    public Object getValue(String key) {
        return key == null ? null : values.get(key);
    }

    /**
     * Stores value under key; a null value removes the key.
     */
    public void setValue(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object removeValue(String key) {
        return key == null ? null : values.remove(key);
    }
}
