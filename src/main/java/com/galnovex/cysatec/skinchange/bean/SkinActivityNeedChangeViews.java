/*
 * Groups one activity's skin-bound views by attribute kind, with one map per kind keyed by the
 * view. Since View does not override equals, keys match by identity, and putting the same view
 * again replaces its SkinItem in that map. The getters hand out the live maps, so callers add and
 * remove entries through them, while the setters swap in a whole new map.
 */
package com.galnovex.cysatec.skinchange.bean;

import android.view.View;

import com.galnovex.cysatec.skinchange.attr.SkinItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个Activity中和皮肤相关的View集合， 同时根据属性进行存储
 */
public class SkinActivityNeedChangeViews {

    private Map<View, SkinItem> textColorHashMap = new HashMap<View, SkinItem>();

    private Map<View, SkinItem> textHintColorHashMap = new HashMap<View, SkinItem>();

    private Map<View, SkinItem> bgColorHashMap = new HashMap<View, SkinItem>();

    private Map<View, SkinItem> picFilterColorHashMap = new HashMap<View, SkinItem>();

    private Map<View, SkinItem> picUrlHashMap = new HashMap<View, SkinItem>();

    private Map<View, SkinItem> listViewHashMap = new HashMap<View, SkinItem>();

    /**
     * Every map starts empty, so a getter returns null only after a setter is given null.
     */
    public SkinActivityNeedChangeViews() {

    }

    public Map<View, SkinItem> getTextColorHashMap() {
        return textColorHashMap;
    }

    public void setTextColorHashMap(Map<View, SkinItem> textColorHashMap) {
        this.textColorHashMap = textColorHashMap;
    }

    public Map<View, SkinItem> getTextHintColorHashMap() {
        return textHintColorHashMap;
    }

    public void setTextHintColorHashMap(Map<View, SkinItem> textHintColorHashMap) {
        this.textHintColorHashMap = textHintColorHashMap;
    }

    public Map<View, SkinItem> getBgColorHashMap() {
        return bgColorHashMap;
    }

    public void setBgColorHashMap(Map<View, SkinItem> bgColorHashMap) {
        this.bgColorHashMap = bgColorHashMap;
    }

    public Map<View, SkinItem> getPicFilterColorHashMap() {
        return picFilterColorHashMap;
    }

    public void setPicFilterColorHashMap(Map<View, SkinItem> picFilterColorHashMap) {
        this.picFilterColorHashMap = picFilterColorHashMap;
    }

    public Map<View, SkinItem> getListViewHashMap() {
        return listViewHashMap;
    }

    public void setListViewHashMap(Map<View, SkinItem> listViewHashMap) {
        this.listViewHashMap = listViewHashMap;
    }

    public Map<View, SkinItem> getPicUrlHashMap() {
        return picUrlHashMap;
    }

    public void setPicUrlHashMap(Map<View, SkinItem> picUrlHashMap) {
        this.picUrlHashMap = picUrlHashMap;
    }

}
