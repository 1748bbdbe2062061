/*
 * Reads build settings from the builder_config.json asset, parsing it once into a static
 * JSONObject that every accessor reuses. Integer flags return 0 when the file or field is missing.
 * obtainThirdKey decrypts a field with AESUtil and AES_KEY. getAssetContent reads any asset as
 * text on its own.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class AssetsUtils {
    public static final String QQ_APP_ID = "QQ_APP_ID";
    public static final String QQ_APP_SECRET = "QQ_APP_KEY";
    public static final String WX_APP_ID = "WX_APP_ID";
    public static final String WX_APPSECRET = "WX_APPSECRET";
    private static final String BUILDER_CONFIG = "builder_config.json";
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    /**
     * Stays null after a failed read or parse, so the next call tries the file again.
     */
    private static JSONObject builderObject;

    public static int isCheckUpdate(Context context) {
        JSONObject object = getFileObject(context);
        if (object == null) return 0;
        return object.optInt("checkUpdate", 0);
    }

    public static int isThirdServer(Context context) {
        JSONObject object = getFileObject(context);
        if (object == null) return 0;
        return object.optInt("thirdServer", 0);
    }

    /**
     * key names a JSON field holding an encrypted string; "" is returned when the config is
     * absent, decryption throws, or the result is empty or null.
     */
    public static String obtainThirdKey(Context context, String key) {
        JSONObject object = getFileObject(context);
        if (object == null) return "";
        String md5Key = object.optString(key, "");
        String realKey = "";
        try {
            realKey = AESUtil.decrypt(md5Key, AES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return StringUtil.isEmptyOrNull(realKey) ? "" : realKey;
    }

    private static JSONObject getFileObject(Context context) {
        if (builderObject == null) {
            InputStream in = null;
            String json = null;
            try {
                in = context.getAssets().open(BUILDER_CONFIG);
                // The buffer is sized from available() and filled by a single read call.
                int length = in.available();
                //创建byte数组
                byte[] buffer = new byte[length];
                //将文件中的数据读到byte数组中
                in.read(buffer);
                in.close();
                // The bytes are decoded as UTF-8 before JSON parsing.
                json = new String(buffer, "utf8");
                builderObject = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return builderObject;
    }

    /**
     * readLine drops line endings and each line is rejoined with "\n", e.g. "a\r\nb" becomes
     * "a\nb\n". Returns null on IOException.
     */
    public static String getAssetContent(Context context, String fileName) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = in.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            e.printStackTrace();
        }
        return null;
    }
}
