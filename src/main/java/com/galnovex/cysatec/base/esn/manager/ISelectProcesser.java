package com.galnovex.cysatec.base.esn.manager;

import com.galnovex.cysatec.base.esn.data.ISelectUser;

/**
 * 选择处理器
 */
public interface ISelectProcesser {
  /**
   * 在传回选择数据时的处理器
   *
   * @param kv        选择数据
   * @param isAdd     是否为增加数据
   * @param showStr   在选择列表中显示的字符串
   */
  void process(ISelectUser kv, boolean isAdd, String showStr);

}
