/*
 * Lists the keys of a skin's JSON data; each constant's colorName is the string the resource
 * manager resolves to a color or picture URL. The constants are shared singletons with mutable
 * fields, so setColorName or setStateColor changes them for every user.
 */
package com.galnovex.cysatec.skinchange.bean;

import com.galnovex.cysatec.skinchange.attr.StateColor;

import java.util.List;

/**
 * @Title 皮肤颜色
 */
public enum SkinColor {
    MAIN_COLOR("mainColor"), COLOR_1("c1"), COLOR_2("c2"), COLOR_3("c3"), COLOR_4("c4"), COLOR_5("c5"), NAV_IMG("navImg"), NAV_COLOR(
            "navColor"), MY_IMG("myImg"), APP_IMG("appImg"), APP_NAV_COLOR("appNavColor"), MATTE_IMG("matteImg"), MULTI_STATE_COLOR("multiStateColor");

    private String colorName;

    /**
     * Null for every constant until setStateColor runs, since each constant is built with the
     * name-only constructor.
     */
    private List<StateColor> stateColors;

    SkinColor(String colorName) {
        this.colorName = colorName;
    }

    /**
     * A constant built with a state list is named multiStateColor, which is what isMultiStateColor
     * tests.
     */
    SkinColor(List<StateColor> stateColors) {
        this.colorName = "multiStateColor";
        this.stateColors = stateColors;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public List<StateColor> getStateColor() {
        return stateColors;
    }

    public void setStateColor(List<StateColor> stateColor) {
        this.stateColors = stateColor;
    }
}
