/*
 * Models a person's business card as Gson maps it from JSON: the top level holds a qz_base_info
 * object, read into CompanyBaseInfo, and a multi_dept_info array, read into a list of DeptInfo.
 * @SerializedName ties each JSON key to a Java field whose name differs; fields without it use
 * their own names under Gson's default naming. Both nested types are inner rather than static
 * classes, so constructing one with new needs an enclosing CompanyUser, and Java serialization of
 * one also writes that enclosing object. Two phone getters return cleaned values while their
 * setters store raw text.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/*
qz_base_info 企业基本信息
    company_logo:企业logo
	company_id 企业id
company_name: 企业名称
company_admin: 公司对外联系人
mp_name: mp联系人
mp_company: mp公司
mp_dept_name: mp部门
mp_duty：mp 职位

work_mobile: 工作手机
work_email: 工作邮箱
position:  工作地址


multi_dept_info  多部门信息
    {
        "company_name"  :公司名称,
        "dept_name"     :部门名称,
        "is_main”       :true/false
    }

* */

/**
 * 企业中用户的基本信息
 * 名片详情
 */
public class CompanyUser implements Serializable {



    /**
     * company_logo : 企业logo
     * company_id : 企业id
     * company_name : 企业名称
     * company_admin : 公司对外联系人
     *
     * mp联系人
     * mp_name : mp联系人姓名
     * mp_company : mp公司
     * mp_dept_name : mp部门
     * mp_duty : mp职位
     *
     * job_number : 工号
     * work_email :工作邮箱
     * work_mobile :工作手机
     * office_desk : 内线
     * work_telphone : 电话
     * position :工作地点，
     *
     */
    @SerializedName( "qz_base_info")
    private CompanyBaseInfo companyBaseInfo;

    public CompanyBaseInfo getCompanyBaseInfo()
    {
        return companyBaseInfo;
    }

    /**
     * Replaces the whole nested object; because CompanyBaseInfo is an inner class, code outside
     * CompanyUser builds one as user.new CompanyBaseInfo().
     */
    public void setCompanyBaseInfo(CompanyBaseInfo companyBaseInfo)
    {
        this.companyBaseInfo = companyBaseInfo;
    }

    /**
     * 多部门信息
     */
    @SerializedName( "multi_dept_info")
    private List<DeptInfo> deptInfoList;

    /**
     * Null when the JSON had no multi_dept_info array, since no default list is assigned.
     */
    public List<DeptInfo> getDeptInfoList()
    {
        return deptInfoList;
    }

    /**
     * Stores the given list itself; no copy is made, so later edits by the caller show here.
     */
    public void setDeptInfoList(List<DeptInfo> deptInfoList)
    {
        this.deptInfoList = deptInfoList;
    }

    /**
     * One department the person belongs to; company, deptName, positionName and positionDesc come
     * from snake_case JSON keys.
     */
    public class DeptInfo implements Serializable
    {
        /**
         * Key company_name maps to the shorter field name company.
         */
        @SerializedName( "company_name")
        private String company;
        @SerializedName( "dept_name")
        private String deptName;
        @SerializedName( "position_name")
        private String positionName;
        @SerializedName( "position_desc")
        private String positionDesc;
        private String duty;  //部门职务
        private boolean is_main;  //是否主要部门

        public DeptInfo()
        {
        }

        /**
         * Fills only deptName and duty; company and both position fields stay null and is_main
         * stays false.
         */
        public DeptInfo(String deptName, String duty)
        {
            this.deptName = deptName;
            this.duty = duty;
        }

        public String getCompany()
        {
            return company;
        }

        public void setCompany(String company)
        {
            this.company = company;
        }

        public String getDeptName()
        {
            return deptName;
        }

        public void setDeptName(String deptName)
        {
            this.deptName = deptName;
        }

        /**
         * Keeps the field's snake_case name; an entry parsed without is_main reports false, the
         * boolean default.
         */
        public boolean is_main()
        {
            return is_main;
        }

        public void setIs_main(boolean is_main)
        {
            this.is_main = is_main;
        }

        public String getDuty()
        {
            return duty;
        }

        public void setDuty(String duty)
        {
            this.duty = duty;
        }

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }

        public String getPositionDesc() {
            return positionDesc;
        }

        public void setPositionDesc(String positionDesc) {
            this.positionDesc = positionDesc;
        }
    }

    /**
     * Company-level and personal work details of the card; every field except extend carries an
     * explicit JSON key.
     */
    public class CompanyBaseInfo implements Serializable
    {
        /**
         * 公司logo
         */
        @SerializedName( "company_logo")
        private String companyLogo;
        /**
         * 公司ID
         */
        @SerializedName( "company_id")
        private int companyId;
        /**
         * 公司名称
         */
        @SerializedName( "company_name")
        private String companyName;
        /**
         * 公司联系人
         */
        @SerializedName( "company_admin")
        private String companyAdmin;

        /**
         * mp联系人
         */
        @SerializedName( "mp_name")
        private String mpName;
        /**
         * mp 公司
         */
        @SerializedName( "mp_company")
        private String mpCompany;
        /**
         * mp 部门
         */
        @SerializedName( "mp_dept_name")
        private String mpDeptName;
        /**
         * mp 职位
         */
        @SerializedName( "mp_duty")
        private String mpDuty;

        @SerializedName( "job_number")
        private String jobNumber;
        @SerializedName( "work_email")
        private String workEmail;
        @SerializedName( "work_mobile")
        private String workMobile;

        /**
         * 自己部门名字
         */
        @SerializedName( "main_dept_name")
        private String mainDeptName;

        /**
         * 自己的职务
         */
        @SerializedName( "main_duty")
        private String mainDuty;

        @SerializedName("position")
        private String position;

        public String getCompanyLogo()
        {
            return companyLogo;
        }

        public void setCompanyLogo(String companyLogo)
        {
            this.companyLogo = companyLogo;
        }

        /**
         * companyId is an int, so a missing company_id leaves 0 rather than null.
         */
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

        public String getCompanyAdmin()
        {
            return companyAdmin;
        }

        public void setCompanyAdmin(String companyAdmin)
        {
            this.companyAdmin = companyAdmin;
        }

        public String getMpName()
        {
            return mpName;
        }

        public void setMpName(String mpName)
        {
            this.mpName = mpName;
        }

        public String getMpCompany()
        {
            return mpCompany;
        }

        public void setMpCompany(String mpCompany)
        {
            this.mpCompany = mpCompany;
        }

        public String getMpDeptName()
        {
            return mpDeptName;
        }

        public void setMpDeptName(String mpDeptName)
        {
            this.mpDeptName = mpDeptName;
        }

        public String getMpDuty()
        {
            return mpDuty;
        }

        public void setMpDuty(String mpDuty)
        {
            this.mpDuty = mpDuty;
        }

        public String getJobNumber()
        {
            return jobNumber;
        }

        public void setJobNumber(String jobNumber)
        {
            this.jobNumber = jobNumber;
        }

        public String getWorkEmail()
        {
            return workEmail;
        }

        public void setWorkEmail(String workEmail)
        {
            this.workEmail = workEmail;
        }

        /**
         * Strips every '#' on each read and leaves the stored value unchanged; TextUtils.isEmpty
         * catches both null and "" so neither reaches replace. Example: stored "138#0012#3456"
         * returns "13800123456"; stored null returns null.
         */
        public String getWorkMobile()
        {
            if(!TextUtils.isEmpty(workMobile)){
                return workMobile.replace("#", "");
            }else{
                return workMobile;
            }
        }

        /**
         * Keeps '#' characters as given; the getter drops them when read.
         */
        public void setWorkMobile(String workMobile)
        {
            this.workMobile = workMobile;
        }

        public String getPosition()
        {
            return position;
        }

        public void setPosition(String position)
        {
            this.position = position;
        }


        /**
         * 工作照
         */
        @SerializedName("work_photo")
        private String workPhoto;

        public String getWorkPhoto()
        {
            return workPhoto;
        }

        public void setWorkPhoto(String workPhoto)
        {
            this.workPhoto = workPhoto;
        }

        /**
         * 工作座机
         */
        @SerializedName("work_telphone")
        private String workTelphone;

        /**
         * Same cleanup as getWorkMobile: a non-empty value loses each '#', e.g. "010#123" returns
         * "010123", while null or "" come back as stored.
         */
        public String getWorkTelphone()
        {
            if(!TextUtils.isEmpty(workTelphone)){
                return workTelphone.replace("#", "");
            }
            return workTelphone;
        }

        /**
         * Stores the raw value, '#' included; cleanup happens only in the getter.
         */
        public void setWorkTelphone(String workTelphone)
        {
            this.workTelphone = workTelphone;
        }

        public String getMainDeptName()
        {
            return mainDeptName;
        }

        public void setMainDeptName(String mainDeptName)
        {
            this.mainDeptName = mainDeptName;
        }

        /**
         * Independent of the DeptInfo list: nothing in this class keeps main_duty or
         * main_dept_name in step with the is_main entry.
         */
        public String getMainDuty()
        {
            return mainDuty;
        }

        public void setMainDuty(String mainDuty)
        {
            this.mainDuty = mainDuty;
        }

        /**
         * 内线
         */
        @SerializedName("office_desk")
        private String officeDesk;

        /**
         * Returned as stored: unlike the mobile and landline getters, no '#' removal is applied
         * here.
         */
        public String getOfficeDesk()
        {
            return officeDesk;
        }

        public void setOfficeDesk(String officeDesk)
        {
            this.officeDesk = officeDesk;
        }

        private List<User.ExtendBean> extend;

        public List<User.ExtendBean> getExtend() {
            return extend;
        }

        public void setExtend(List<User.ExtendBean> extend) {
            this.extend = extend;
        }
    }
}
