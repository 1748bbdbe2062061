/*
 * Serialises the envelope through toJson(). On each call it builds a Gson instance with adapters
 * that write JSONObject and JSONArray values as the JSON they hold, instead of reflecting over
 * their internals. tip_level and old_api are primitives, so they always appear in the output, as 0
 * and false when unset.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JSON envelope used by the server API and by the JS bridge callbacks: error_code ("0" is
 * success), error_description, tip_level and the payload in data. Field names are the JSON keys.
 * id, data_error_code and data_from_type are boxed so that they are left out of toJson() until
 * set.
 */
public class Jmodel<T> {
    /** Writes an org.json value (JSONObject / JSONArray) as the JSON it holds. */
    private static final JsonSerializer<Object> ORG_JSON = (src, type, context) -> JsonParser.parseString(src.toString());

    /**
     * Request id used to match an EventBus result to its JS callback.
     */
    private Integer id;
    private String error_code;
    private String error_description;
    /**
     * Older replies carry an "error" key instead of error_code.
     */
    private String error;
    /**
     * Only a getter exists, so the value comes from how the object is filled. As a primitive it is
     * always written by toJson.
     */
    private int tip_level;
    /**
     * Content hash sent back by the server so an unchanged list need not be sent again.
     */
    private String hash;
    /**
     * True for a reply of the old API, which HttpDispatchManager leaves untouched.
     */
    private boolean old_api;
    /**
     * Gson cannot see T through toJson(this), so data is written by its runtime class. That is why
     * the org.json adapters are registered for the type hierarchy and not only for the declared
     * field type.
     */
    private T data;
    /**
     * The cached data put beside a fresh network reply.
     */
    private Object cache_data;
    private Integer data_error_code;
    /**
     * 0: from the network, 1: from the cache.
     */
    private Integer data_from_type;

    public Jmodel() {
    }

    /**
     * Maps an unset id to 0, so a caller cannot tell "unset" from a real id of 0.
     */
    public int getId() {
        return id == null ? 0 : id;
    }

    /**
     * Boxes the value. Once set, toJson always writes id, even when it is 0.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getTip_level() {
        return tip_level;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isOld_api() {
        return old_api;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setCache_data(Object cache_data) {
        this.cache_data = cache_data;
    }

    public void setData_error_code(int data_error_code) {
        this.data_error_code = data_error_code;
    }

    public void setData_from_type(int data_from_type) {
        this.data_from_type = data_from_type;
    }

    /**
     * This envelope as JSON; null fields are left out, org.json values are written as the JSON they hold.
     */
    public String toJson() {
        // A new Gson is built on every call. The hierarchy adapters also cover subclasses of
        // JSONObject and JSONArray. For example, with only error_code "1" set, the output holds
        // just error_code, tip_level 0 and old_api false.
        return new GsonBuilder().registerTypeHierarchyAdapter(JSONObject.class, ORG_JSON)
                .registerTypeHierarchyAdapter(JSONArray.class, ORG_JSON).create().toJson(this);
    }
}
