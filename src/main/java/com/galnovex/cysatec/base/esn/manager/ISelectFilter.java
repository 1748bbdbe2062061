package com.galnovex.cysatec.base.esn.manager;

/**
 * 选择过滤器
 */
public interface ISelectFilter {
  /**
   * 过滤器是否对此条选择数据过滤
   * @param id
   * @param nameStr
   * @return
   */
  boolean filt(String id, String nameStr);
}
