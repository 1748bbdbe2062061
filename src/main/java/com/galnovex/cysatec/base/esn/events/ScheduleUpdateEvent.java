/*
 * Carries three schedule setting values: bgChange, countryChange and countryCode. The class relies
 * on the default constructor, so each value is set only through its setter, and unset flags read
 * false while an unset code reads null.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 更新日程配置
 * 
 */
public class ScheduleUpdateEvent {
    
    private boolean bgChange;//排班是否变化
    private boolean countryChange;//假日类型是否变化，若变化则重新拉取假日
    private String countryCode;

    public void setBgChange(boolean changeBg) {
        this.bgChange = changeBg;
    }

    public boolean isBgChange(){
        return this.bgChange;
    }

    public void setCountryChange(boolean countryChange){
        this.countryChange = countryChange;
    }

    public boolean isCountryChange(){
        return this.countryChange;
    }

    public void setCountryCode(String countryCode){
        this.countryCode = countryCode;
    }

    public String getCountryCode(){
        return this.countryCode;
    }
    
}
