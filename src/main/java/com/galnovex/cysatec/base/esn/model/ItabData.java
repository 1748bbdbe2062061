package com.galnovex.cysatec.base.esn.model;

/**
 * 带id和名称的数据
 */
public interface ItabData {

    /**
     * getID
     *
     * @return id
     */
    String getId();

    /**
     * getName
     *
     * @return name
     */
    String getName();
}
