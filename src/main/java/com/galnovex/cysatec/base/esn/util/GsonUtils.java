/*
 * A single static Gson handles objects and the Jmodel envelope, while org.json handles JSONObject
 * and JSONArray targets and the map conversions. The parsing methods catch errors and return null
 * or an empty container instead of throwing. The map helpers recurse through toMap and plain to
 * reach nested objects and arrays.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON through one shared Gson: objects to JSON text and back, the server's {@link Jmodel}
 * envelope with a typed data part, and org.json objects to plain maps.
 */
public class GsonUtils {

    /**
     * A Gson instance can be used from several threads at once. This one has the default
     * configuration, so null fields are left out of toJson output.
     */
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    /** JSON text of the object; "null" for null. */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Parses JSON text into the class; null for empty text or JSON that does not bind to it (a
     * field of the wrong type included). JSONObject and JSONArray targets are built with org.json.
     */
    @SuppressWarnings("unchecked")
    public static <T> T toObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            // JSONObject and JSONArray are built by org.json directly, because Gson would bind
            // them by reflection like any other class.
            if (clazz == JSONObject.class) {
                return (T) new JSONObject(json);
            }
            if (clazz == JSONArray.class) {
                return (T) new JSONArray(json);
            }
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses JSON text into a (generic) type, e.g. from a TypeToken; null for empty text or JSON
     * that does not bind to it.
     */
    public static <T> T toObject(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Parses an org.json object into the class; null for null. */
    public static <T> T toObject(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        // The object is turned back into text and parsed again through the String overload.
        return toObject(json.toString(), clazz);
    }

    /**
     * Parses a {@link Jmodel} envelope whose data part has the given class; with null the data
     * is left as Gson's generic maps and lists.
     *
     * @return the model, or null when the text is empty or not a JSON object
     */
    public static <T> Jmodel<T> getJmodel(String json, Class<T> clazz) {
        return getJmodel(json, (Type) clazz);
    }

    /**
     * Parses a {@link Jmodel} envelope whose data part has the given type (e.g. from a
     * TypeToken); with null the data is left as Gson's generic maps and lists.
     *
     * @return the model, or null when the text is empty or not a JSON object
     */
    public static <T> Jmodel<T> getJmodel(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // getParameterized builds the full generic type; getJmodel(json, User.class) parses as
        // Jmodel<User>.
        Type modelType = type == null
                ? Jmodel.class
                : TypeToken.getParameterized(Jmodel.class, type).getType();
        try {
            return GSON.fromJson(json, modelType);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The members of a JSON object as a map of strings: strings, numbers and booleans as their
     * text, nested objects and arrays as their JSON text, JSON null as null. An empty map for
     * null.
     */
    public static Map<String, String> getMapForJson(JSONObject json) {
        Map<String, String> map = new LinkedHashMap<>();
        if (json == null) {
            return map;
        }
        // The LinkedHashMap keeps the order in which keys() yields the names.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // JSONObject.NULL is org.json's marker for JSON null and becomes Java null. Other
            // values become text: 3 gives "3", and a nested object gives its JSON text.
            map.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
        }
        return map;
    }

    /**
     * The members of a JSON object text as a map: nested objects become maps, arrays lists, JSON
     * null null; other values keep their org.json type (String, Integer, Long, Double, Boolean).
     * An empty map for empty or malformed text.
     */
    public static Map<String, Object> getMapForJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new LinkedHashMap<>();
        }
        try {
            // Malformed text, or text whose top level is not an object, throws JSONException here
            // and gives an empty map.
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return new LinkedHashMap<>();
        }
    }

    /**
     * A JSON array text of objects as a list of maps (see {@link #getMapForJson(String)});
     * elements that are not objects are skipped. An empty list for empty or malformed text.
     */
    public static List<Map<String, Object>> getlistForJson(String json) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for elements that are not objects, so [{"a":1},2]
                // gives a list with one map.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(toMap(item));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value goes through plain, so nested objects and arrays are converted
            // recursively.
            map.put(key, plain(json.opt(key)));
        }
        return map;
    }

    private static Object plain(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Null elements stay null in the list, so indices match the JSON array.
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        // Strings, numbers and booleans are returned as the objects org.json produced.
        return value;
    }
}
