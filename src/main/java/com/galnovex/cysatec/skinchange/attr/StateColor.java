/*
 * A plain holder read through its getters; the constructor keeps the list it is given rather than
 * a copy, so later changes by the caller show through getStates.
 */
package com.galnovex.cysatec.skinchange.attr;

import com.galnovex.cysatec.skinchange.bean.SkinColor;

import java.util.List;

/**
 * One entry of a multi-state skin color: the skin color to use and the view states (android.R.attr
 * state ids, negative for "not") it applies to. An empty state list matches every state.
 */
public class StateColor {

    private SkinColor skinColor;
    private List<Integer> states;

    public StateColor(SkinColor skinColor, List<Integer> states) {
        this.skinColor = skinColor;
        this.states = states;
    }

    public SkinColor getSkinColor() {
        return skinColor;
    }

    public List<Integer> getStates() {
        return states;
    }
}
