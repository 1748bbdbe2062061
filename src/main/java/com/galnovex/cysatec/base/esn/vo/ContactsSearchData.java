/*
 * Holds one contacts search result: lists of contacts, groups, departments, external users and
 * out-manage entries, each mapped from a JSON key by @SerializedName. Its three constructors only
 * pass their argument on to BasicData, and toString renders the object as JSON through GsonUtils.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.data.BasicData;
import com.galnovex.cysatec.base.esn.data.DeptData;
import com.galnovex.cysatec.base.esn.data.QunzuData;
import com.galnovex.cysatec.base.esn.data.UserDataSingleAvatar;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSearchData extends BasicData
{
    /**
     * contacts_list : 联系人列表
     * team_list : 群组列表
     * depart_list : 部门列表
     */
    @SerializedName ( "contacts_list")
    private List<UserDataSingleAvatar> contactsList;
    /**
     * Read back through getGroupList, not through a getter named after teamList.
     */
    @SerializedName ( "team_list")
    private List<QunzuData> teamList;
    @SerializedName ( "depart_list")
    private List<DeptData> departList;
    @SerializedName ( "external_list")
    private List<ExternalUserBean> externalList;
    @SerializedName ( "out_manage")
    private List<OutManageBean> outManageList;

    public List<OutManageBean> getOutManageList() {
        return outManageList;
    }

    public void setOutManageList(List<OutManageBean> outManageList) {
        this.outManageList = outManageList;
    }

    public ContactsSearchData()
    {
        super();
    }

    /**
     * The body only calls super, so any filling of the lists from this string happens in
     * BasicData.
     */
    public ContactsSearchData(String jsonString) throws JSONException
    {
        super(jsonString);
    }

    public ContactsSearchData(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * contactsList, teamList and departList have getters but no setters here, unlike the external
     * and out-manage lists.
     */
    public List<UserDataSingleAvatar> getContactsList()
    {
        return contactsList;
    }

    public List<QunzuData> getGroupList()
    {
        return teamList;
    }

    public List<DeptData> getDepartList()
    {
        return departList;
    }

    public List<ExternalUserBean> getExternalList() {
        return externalList;
    }

    public void setExternalList(List<ExternalUserBean> externalList) {
        this.externalList = externalList;
    }

    /**
     * Logging or concatenating the object prints its lists as JSON text instead of the class name
     * and hash code.
     */
    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }

}
