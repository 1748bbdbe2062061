/*
 * Carries one company's listing data as plain fields with getters and setters, plus an affiliation
 * code, diworkType, whose intended values are the DiworkType constants. Neither constructor sets
 * diworkType, so it keeps the int default 0 and isSpace() reports true until setDiworkType is
 * called with another value. Registration numbers, member count and registration time are kept as
 * strings exactly as supplied, with no parsing.
 */
package com.galnovex.cysatec.base.esn.vo;

public class CompanyInfo
{
    /**
     * 云计算附属类型，取值见 DiworkType
     */
    private int diworkType;
    /* qz_id: 企业id
     qz_icon: 企业图标
     qz_name: 企业名称
     join_enable: 是否允许加入条件
     founder: 创建者
     type: 线下线上企业 */
    private int companyId;

    private String iconUrl;

    private String companyName;

    private int enableJoin;

    private String founder;

    private int type;

    private String reg_numbers;

    private String member_num;

    private String reg_time;

    private int allow_action_type;

    private boolean isDefault;


    private String errormsg;

    /**
     * Fills every field except diworkType, which therefore stays 0 (DiworkType.DEFAULT). This is
     * also the only place type is assigned, since type has a getter but no setter.
     */
    public CompanyInfo(int companyId, String iconUrl, String companyName, int enableJoin, String founder, int type, String reg_numbers, String member_num, String reg_time, int allow_action_type, boolean isDefault, String errormsg)
    {
        this.companyId = companyId;
        this.iconUrl = iconUrl;
        this.companyName = companyName;
        this.enableJoin = enableJoin;
        this.founder = founder;
        this.type = type;
        this.reg_numbers = reg_numbers;
        this.member_num = member_num;
        this.reg_time = reg_time;
        this.allow_action_type = allow_action_type;
        this.isDefault = isDefault;
        this.errormsg = errormsg;
    }

    /**
     * Leaves all fields at Java defaults: ints 0, strings null, isDefault false.
     */
    public CompanyInfo()
    {
    }

    public String getReg_numbers()
    {
        return reg_numbers;
    }

    public void setReg_numbers(String reg_numbers)
    {
        this.reg_numbers = reg_numbers;
    }

    public String getMember_num()
    {
        return member_num;
    }

    public void setMember_num(String member_num)
    {
        this.member_num = member_num;
    }

    public String getReg_time()
    {
        return reg_time;
    }

    public void setReg_time(String reg_time)
    {
        this.reg_time = reg_time;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public int getCompanyId()
    {
        return companyId;
    }

    public void setCompanyId(int companyId)
    {
        this.companyId = companyId;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public int getEnableJoin()
    {
        return enableJoin;
    }

    public void setEnableJoin(int enableJoin)
    {
        this.enableJoin = enableJoin;
    }

    public String getFounder()
    {
        return founder;
    }

    public void setFounder(String founder)
    {
        this.founder = founder;
    }

    public int getType()
    {
        return type;
    }

    public int getAllow_action_type()
    {
        return allow_action_type;
    }

    public void setAllow_action_type(int allow_action_type)
    {
        this.allow_action_type = allow_action_type;
    }

    public String getErrormsg()
    {
        return errormsg;
    }

    public void setErrormsg(String errormsg)
    {
        this.errormsg = errormsg;
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    public void setDefault(boolean adefault)
    {
        isDefault = adefault;
    }

    public int getDiworkType() {
        return diworkType;
    }

    public void setDiworkType(int diworkType) {
        this.diworkType = diworkType;
    }

    /**
     * Each predicate below tests diworkType for one exact code, so a value outside 0, 1 and 2
     * makes all three return false. Example: after setDiworkType(2), only isDiworkCompany() is
     * true.
     */
    public boolean isDiworkGroup() {
        return diworkType == DiworkType.GROUP;
    }

    public boolean isDiworkCompany() {
        return diworkType == DiworkType.COMPANY;
    }

    /**
     * Also true for a freshly built object, because 0 is both the unset default and
     * DiworkType.DEFAULT.
     */
    public boolean isSpace() {
        return diworkType == DiworkType.DEFAULT;
    }
}
