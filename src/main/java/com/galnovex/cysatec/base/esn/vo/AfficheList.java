/*
 * Wraps a list of Affiche items for Java serialization; list stays null until setList runs.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Affiche 列表的实体类
 */
public class AfficheList implements Serializable {

    private List<Affiche> list;

    public List<Affiche> getList() {
        return list;
    }

    public void setList(List<Affiche> list) {
        this.list = list;
    }
}
