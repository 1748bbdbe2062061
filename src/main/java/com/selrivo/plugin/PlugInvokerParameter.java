/*
 * Immutable holder for the page's JSON and an optional activity. Its lenient getters return
 * defaults instead of throwing when the JSON or a key is missing.
 */
package com.selrivo.plugin;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The parameters a page passes to a plug-in (the JSON the page sent), and the activity of the
 * page when known.
 */
public class PlugInvokerParameter {

    private final JSONObject parameter;

    private final Activity activity;

    public PlugInvokerParameter(JSONObject parameter) {
        this(parameter, null);
    }

    public PlugInvokerParameter(JSONObject parameter, Activity activity) {
        this.parameter = parameter;
        this.activity = activity;
    }

    /**
     * The JSON the page sent; may be null.
     */
    public JSONObject getParameter() {
        return parameter;
    }

    /**
     * The page's activity, or null when none was given.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * The value under key as text; "" when there is no parameter or no such key.
     */
    public String getStr(String key) {
        if (parameter == null) {
            return "";
        }
        // Values that are not strings come back as text, for example 12 as "12".
        return parameter.optString(key, "");
    }

    /**
     * The value under key as a number (numeric text is converted); 0 when missing or not a number.
     */
    public int getInt(String key) {
        if (parameter == null) {
            return 0;
        }
        // Numbers and numeric text are accepted: 3.9 gives 3 and "7" gives 7, while anything else
        // gives 0.
        return parameter.optInt(key, 0);
    }
}
