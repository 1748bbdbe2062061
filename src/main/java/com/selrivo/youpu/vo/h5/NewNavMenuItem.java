/*
 * Holds one navigation-bar item. The fields are read through getters, and toJSON writes them back
 * under their own names, so the item can be handed on as JSON.
 */
package com.selrivo.youpu.vo.h5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One left, center or right item of the new-style H5 navigation bar. callback names the page
 * handler called when the item is tapped.
 */
public class NewNavMenuItem {

    private String title;
    private String titleColor;
    private String icon;
    private int titlePosition;
    private int fontSize;
    private String subTitle;
    private String subTitleColor;
    private String callback;

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getIcon() {
        return icon;
    }

    public int getTitlePosition() {
        return titlePosition;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public String getCallback() {
        return callback;
    }

    /**
     * The item as a JSON object under the same keys it was parsed from; unset strings are left out.
     */
    public JSONObject toJSON() {
        // putOpt skips null values, so unset strings are absent from the result; the two ints are
        // always written, as 0 when unset.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            json.putOpt("titleColor", titleColor);
            json.putOpt("icon", icon);
            json.put("titlePosition", titlePosition);
            json.put("fontSize", fontSize);
            json.putOpt("subTitle", subTitle);
            json.putOpt("subTitleColor", subTitleColor);
            json.putOpt("callback", callback);
        } catch (JSONException e) {
            // On a JSON error the object is still returned with whatever fields were written
            // before it.
            e.printStackTrace();
        }
        return json;
    }
}
