/*
 * Holds one skin's settings as a fastjson object parsed from a JSON string and answers questions
 * about them. The constructor calls build, which leaves data null for empty or unparsable input,
 * and then every check here returns false.
 */
package com.galnovex.cysatec.skinchange.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.cysatec.base.esn.log.EsnLogger;

public class Skin {

    public static String SKIN_PREFIX = "skin";

    public static String SKIN_PATH = "skinPath";

    private JSONObject data;

    private final static String TAG = "Skin";

    public Skin(String data) {
        build(data);
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * 默认皮肤
     *
     * @return 是/否
     */
    public boolean isDefault() {
        if (null == data) {
            return false;
        }

        // Compares the parsed key/value pairs, so key order and spacing do not matter.
        if (data.equals(JSONObject.parseObject("{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}"))) {
            return true;
        }

        return false;
    }

    public boolean isNoNavSkin() {
        if (null == data) {
            return false;
        }
        // True when navImg is empty and navColor is empty or white in any letter case; for example
        // {"navColor":"#FFFFFF"} gives true and {"navImg":"a.png"} gives false.
        if (TextUtils.isEmpty(data.getString(SkinColor.NAV_IMG.getColorName()))
                && (TextUtils.isEmpty(data.getString(SkinColor.NAV_COLOR.getColorName()))
                || data.getString(SkinColor.NAV_COLOR.getColorName()).equalsIgnoreCase("#ffffff")))
            return true;

        return false;
    }

    public boolean isNoNavAppSkin() {
        if (null == data) {
            return false;
        }
        // Same rule over the app keys appImg and appNavColor.
        if (TextUtils.isEmpty(data.getString(SkinColor.APP_IMG.getColorName()))
                && (TextUtils.isEmpty(data.getString(SkinColor.APP_NAV_COLOR.getColorName()))
                || data.getString(SkinColor.APP_NAV_COLOR.getColorName()).equalsIgnoreCase("#ffffff")))
            return true;

        return false;
    }

    public boolean isNoMeSkin() {
        if (null == data) {
            return false;
        }
        // Only myImg is checked; a missing or empty value gives true.
        if (TextUtils.isEmpty(data.getString(SkinColor.MY_IMG.getColorName())))
            return true;

        return false;
    }

    /**
     * A failed build keeps whatever data was set before, so calling it again with bad input does
     * not clear an earlier skin.
     */
    public void build(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            EsnLogger.d(TAG, "build skin fail, data is null");

            return;
        }

        JSONObject json = null;

        // Parse errors are logged rather than thrown, leaving json null so the method returns
        // below.
        try {
            json = JSONObject.parseObject(jsonData);
        } catch (Exception e) {
            EsnLogger.d(TAG, "build sdcard skin fail:" + e.getMessage());
        }

        if (null == json) {
            return;
        }

        setData(json);
    }

}
