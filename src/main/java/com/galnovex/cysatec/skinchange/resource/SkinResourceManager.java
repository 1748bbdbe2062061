/*
 * Resolves skin colors and picture URLs from a Skin's JSON data. If the skin or its data is null,
 * either lookup first builds a default palette Skin and stores it in the shared fields. getColor
 * tries the name as a data key, then as a literal color string, and returns ERROR_COLOR when
 * neither parses.
 */
package com.galnovex.cysatec.skinchange.resource;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.skinchange.bean.Skin;
import com.galnovex.cysatec.skinchange.bean.SkinColor;

public class SkinResourceManager implements ISkinResourceManager {

    private static final String TAG = "SkinResourceManager";

    private JSONObject skinData;
    private Skin skin;
    /**
     * Returned when a color cannot be resolved: a fully transparent value that no #RRGGBB color or
     * color name gives, so opaque white (-1) stays a color.
     */
    public static final int ERROR_COLOR = 0x00FFFFFF;
    public static final int MULTI_STATE_COLOR = 1; // 约定为多状态色

    /**
     * A null skin leaves both fields null, so the first lookup installs the default palette.
     */
    public SkinResourceManager(Skin skin) {
        if (skin == null) {
            return;
        }
        this.skin = skin;
        skinData = skin.getData();
    }

    @Override
    public int getColor(String colorName) {
        // If building the default Skin throws, skinData stays null, so the key lookup below throws
        // and only the literal-color fallback can still succeed.
        if (skin == null || skinData == null){
            try {
                skin = new Skin("{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}");
                skinData = skin.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(colorName)) {
            EsnLogger.d(TAG, "parse color fail, is empty");
            return ERROR_COLOR;
        }
        // This check runs before any lookup, so this name returns the marker 1 even if the data
        // holds a value for it.
        if(TextUtils.equals(colorName, SkinColor.MULTI_STATE_COLOR.getColorName())){
            return MULTI_STATE_COLOR;
        }
        try {
            // Example: with the default palette, "c1" maps to "#FFBB37" and parses to 0xFFFFBB37.
            // An unknown key makes parseColor throw, so the catch retries the name itself, and
            // "#000000" then parses as a literal color.
            return Color.parseColor(skinData.getString(colorName));
        } catch (Exception e) {
            EsnLogger.d(TAG, "parse color fail:" + e.getMessage() + "  " + colorName);
            try {
                return Color.parseColor(colorName);
            } catch (Exception ex) {
                EsnLogger.d(TAG, "parse color fail:" + ex.getMessage() + "  " + colorName);
            }
        }

        return ERROR_COLOR;

    }

    @Override
    public String getPicUrl(String key) {
        if (skin == null || skinData == null){
            try {
                skin = new Skin("{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}");
                skinData = skin.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(key)) {
            EsnLogger.d(TAG, "parse pic url fail, is empty");
            return "";
        }
        try {
            // fastjson's getString gives null for an absent key rather than throwing, so a missing
            // key returns null, not "". The catch covers cases such as skinData still being null.
            return skinData.getString(key);
        } catch (Exception e) {
            EsnLogger.d(TAG, "parse pic url fail:" + e.getMessage());
        }

        return "";
    }


}
