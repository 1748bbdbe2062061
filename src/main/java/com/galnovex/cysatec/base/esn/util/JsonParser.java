/*
 * Holds two separate parsers. json2Bean maps JSON text onto a class through one shared Gson
 * instance. parseIatResult walks org.json objects to join the words of a speech recognition
 * result. Both return a neutral value (null or "") instead of throwing on empty or malformed
 * input.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON to bean mapping, and the text of a speech recognition (iat) result.
 */
public class JsonParser {

    /**
     * One Gson is reused for every call; Gson instances are thread-safe, so concurrent callers can
     * share it.
     */
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    /**
     * Maps a JSON text to an instance of clazz with Gson.
     *
     * @return the bean, or null for empty or malformed JSON
     */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            // JsonSyntaxException extends JsonParseException, so malformed text also ends in null.
            // The JSON literal null gives null as well.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Joins the recognized words of one iat result. The result has the form
     * {"ws":[{"cw":[{"w":"word",...},...]},...]}; the first candidate ("cw"[0]) of every word
     * slot is taken.
     *
     * @return the recognized text, "" when the result holds none or is not valid JSON
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject joResult = new JSONObject(json);
            JSONArray words = joResult.optJSONArray("ws");
            if (words == null) {
                return "";
            }
            // Example: {"ws":[{"cw":[{"w":"hel"}]},{"cw":[]},{"cw":[{"w":"lo"}]}]} gives "hello",
            // and the empty slot adds nothing.
            for (int i = 0; i < words.length(); i++) {
                JSONObject slot = words.optJSONObject(i);
                JSONArray items = slot == null ? null : slot.optJSONArray("cw");
                if (items == null || items.length() == 0) {
                    continue;
                }
                JSONObject obj = items.optJSONObject(0);
                if (obj != null) {
                    // optString gives "" when "w" is missing, so such a candidate adds no text.
                    ret.append(obj.optString("w"));
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return ret.toString();
    }
}
