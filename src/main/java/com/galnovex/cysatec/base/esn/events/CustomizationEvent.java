/*
 * Wraps a CustomizationConfig so receivers can read its main page section. setData must be called
 * with a non-null config before getMainPageBean, which dereferences the stored config without a
 * check and would otherwise throw NullPointerException.
 */
package com.galnovex.cysatec.base.esn.events;

import com.galnovex.cysatec.base.esn.vo.CustomizationConfig;

/**
 * 配置文件读取
 */

public class CustomizationEvent {
    private CustomizationConfig customizationConfig;

    public CustomizationConfig.DataBean.MainPageBean getMainPageBean() {
        return customizationConfig.getData().getMain_page();
    }

    public void setData(CustomizationConfig customizationConfig) {
        this.customizationConfig = customizationConfig;
    }
}
