/*
 * Sets the debug flag and server addresses in ESNUrlConstants at start-up from a bundled asset.
 * inintESNUrlConstants sets DEBUG, gets the asset's "config" object through readConfig, and passes
 * it to applyConfig. applyConfig first sets the root with setServerRoot, then writes single fields
 * by reflection through setField. Because setServerRoot runs before the per-key fields are
 * written, any field it touches is then overwritten by a matching serviceUrl key.
 */
package com.selrivo.youpu.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selrivo.youpu.BuildConfig;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Fills ESNUrlConstants at start from the app's own settings, the "config" object of
 * assets/www/config.json:
 * <ul>
 * <li>DEBUG follows the build type (BuildConfig.DEBUG);</li>
 * <li>every server base points at the server root: "serviceUrl"."upesnConfigHost", or "envURL"
 * when that is absent;</li>
 * <li>any other key of "serviceUrl" that names a field of ESNUrlConstants (for example
 * "OPEN_API_BASE_URL" or "JSBRIDGE_AUTHORITY_URL") sets that field, overriding the root.</li>
 * </ul>
 * With no settings the bases stay empty, so no request leaves the app.
 */
public class GlobalConstantsManager {

    private static final String TAG = "GlobalConstantsManager";

    static final String CONFIG_ASSET = "www/config.json";
    static final String KEY_CONFIG = "config";
    static final String KEY_SERVICE_URL = "serviceUrl";
    static final String KEY_SERVER_HOST = "upesnConfigHost";
    static final String KEY_ENV_URL = "envURL";

    private GlobalConstantsManager() {
    }

    public static void inintESNUrlConstants() {
        // Set before any reading, so DEBUG follows the build type even when the asset is missing
        // or unreadable.
        ESNUrlConstants.DEBUG = BuildConfig.DEBUG;
        Context context = ESNBaseApplication.getContext();
        // With no context yet the asset cannot be opened, and this is treated like a missing
        // config.
        JSONObject config = context == null ? null : readConfig(context);
        if (config == null) {
            Log.w(TAG, "no " + CONFIG_ASSET + " settings, server bases stay unset");
            return;
        }
        applyConfig(config);
    }

    /** Applies the "config" object of config.json to ESNUrlConstants and ESNConstants. */
    static void applyConfig(JSONObject config) {
        JSONObject serviceUrl = config.optJSONObject(KEY_SERVICE_URL);
        // optString with a default gives "" for a missing key. So a missing serviceUrl object, or
        // a missing or empty upesnConfigHost, falls through to envURL. Example: {"envURL":"X"}
        // with no serviceUrl gives root "X" and no field keys.
        String root = serviceUrl == null ? "" : serviceUrl.optString(KEY_SERVER_HOST, "");
        if (TextUtils.isEmpty(root)) {
            root = config.optString(KEY_ENV_URL, "");
        }
        // Called even when root is still empty.
        ESNUrlConstants.setServerRoot(root);

        if (serviceUrl != null) {
            Iterator<String> keys = serviceUrl.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // upesnConfigHost is skipped because it already served as the root. Every other
                // key is tried as a field name, and unknown names are only logged by setField.
                if (!KEY_SERVER_HOST.equals(key)) {
                    setField(key, serviceUrl.opt(key));
                }
            }
            // Runs only when serviceUrl exists; a config with only envURL sets the root but never
            // calls it.
            ESNConstants.refreshUrls();
        }
    }

    /** Sets the public static, non-final String or boolean field of ESNUrlConstants named key. */
    private static void setField(String key, Object value) {
        Field field;
        try {
            field = ESNUrlConstants.class.getField(key);
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "serviceUrl." + key + " names no ESNUrlConstants field, ignored");
            return;
        }
        int modifiers = field.getModifiers();
        // Instance fields, constants, a Java null from opt and JSON null are all skipped silently,
        // so the field keeps its earlier value.
        if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || value == null || value == JSONObject.NULL) {
            return;
        }
        try {
            // Only String and boolean fields are written; a field of any other type is left alone
            // without a log. Strings take any JSON value through String.valueOf, so the number
            // 8080 becomes "8080". Booleans take a JSON boolean as is, or parse its text, where
            // anything but a case-insensitive "true" gives false.
            if (field.getType() == String.class) {
                field.set(null, String.valueOf(value));
            } else if (field.getType() == boolean.class) {
                field.setBoolean(null, value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value)));
            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, "cannot set ESNUrlConstants." + key, e);
        }
    }

    private static JSONObject readConfig(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_ASSET);
            // The whole asset is buffered in 4 KB chunks before parsing, since JSONObject needs
            // the complete text. UTF-8 is assumed.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            // optJSONObject gives null when "config" is missing or not an object, which the caller
            // treats like an unreadable file.
            return json.optJSONObject(KEY_CONFIG);
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read " + CONFIG_ASSET, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
