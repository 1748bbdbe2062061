/*
 * Builds and holds a user record parsed from JSON. Every newInstance overload assembles a
 * JSONObject and ends in newInstance(JSONObject). That method rewrites muid and member_id as ints,
 * maps the object onto fields through GsonUtils, then lets parseAvatar read the avatar key, which
 * can be a string or an array. Getters resolve fields the server may send under different keys:
 * getId tries muid, member id, id and mid in turn, and getName tries uname, username and name.
 * Parceling keeps only id, mobile, name and avatar and rebuilds through a newInstance overload,
 * while equality falls back from id to email.
 */
package com.galnovex.cysatec.base.esn.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.MLog;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 用户信息bean<br/>
 */
@Deprecated
public class UserData extends SubjectData implements Serializable, Parcelable {

    /**
     * Key whose value newInstance(JSONObject) rewrites as an int, 0 when absent or not numeric;
     * getId prefers it over every other id field.
     */
    public static final String MUID = "muid";// 用户ID 1000001
    public static final String MEMBER_ID = "member_id";
    public static final String ISDEPTLEADER = "isDeptLeader";

    /**
     * 根据json对象直接生产对象
     *
     * @param json json字符串对象
     * @return 生产一个对象
     * @throws JSONException json异常
     */
    public static UserData newInstance(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        return newInstance(jo);
    }

    /**
     * 根据json对象直接生产对象
     *
     * @param jo json对象
     * @return 生产一个对象
     */
    public static UserData newInstance(JSONObject jo) {
        // Only a null object yields null here; a mapping failure below throws instead.
        if (jo == null) {
            return null;
        }
        // compatible new api
        int muid = jo.optInt(MUID);
        // optInt coerces a numeric string, so "1000001" becomes 1000001, and a missing or
        // non-numeric value becomes 0; removing and putting it back stores it as an int, so the
        // key is always present afterwards. The caller's JSONObject is changed in place.
        jo.remove(MUID);
        try {
            jo.put(MUID, muid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 压缩字段改为使用member_id，这里对新的字段进行兼容
        int member_id = jo.optInt(MEMBER_ID);
        // Same rewrite for member_id, so getId can compare it against 0 even when the input lacked
        // the key.
        jo.remove(MEMBER_ID);
        try {
            jo.put(MEMBER_ID, member_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null result is logged with the full JSON and turned into IllegalArgumentException, so
        // callers of the overloads get either a filled object or an exception.
        UserData userData = GsonUtils.toObject(jo, UserData.class);
        if (userData == null) {
            String errStr = "UserData newInstance, parse error, json=" + jo.toString();
            MLog.e("UserData", errStr);
            throw new IllegalArgumentException(errStr);
        }
        // Runs after Gson because no field here maps the avatar key; parseAvatar reads it from the
        // same JSON.
        userData.parseAvatar(jo);

        return userData;
    }

    public static UserData newInstance(ISelectUser iUser) throws JSONException {
        // The selected user's String id becomes muid and is coerced to an int by the JSONObject
        // overload; name and avatar go to uname and avatar.
        return newInstance(iUser.getId(), iUser.getName(), iUser.getAvatar());
    }

    /**
     * Argument order is muid, mobile, uname, unlike the String overloads that take uname second.
     */
    public static UserData newInstance(int muid, String mobile, String uname) throws JSONException {// muid
        // 用户ID 1000001
        JSONObject jo = new JSONObject();
        jo.put(MUID, muid);
        jo.put("mobile", mobile);
        jo.put("uname", uname);
        return newInstance(jo);
    }

    /**
     * createFromParcel depends on this overload, so its order muid, mobile, uname, avatar must
     * match what writeToParcel writes.
     */
    public static UserData newInstance(int muid, String mobile, String uname, String avatarURL) throws JSONException {// muid
        // 用户ID 1000001
        JSONObject jo = new JSONObject();
        jo.put(MUID, muid);
        jo.put("mobile", mobile);
        jo.put("uname", uname);
        jo.put("avatar", avatarURL);
        return newInstance(jo);
    }

    /**
     * 根据JSONObject直接生产
     *
     * @param muid   用户ID
     * @param uname  用户姓名
     * @param avatar 用户头像
     * @throws JSONException exception
     */
    public static UserData newInstance(String muid, String uname, String avatar) throws JSONException {
        // Unused slots are passed as null; JSONObject.put with a null value removes the key, so
        // those fields keep their defaults.
        return newInstance(muid, uname, avatar, null, null, null, null, null);
    }

    /**
     * newInstance
     *
     * @param muid         muid
     * @param uname        uname
     * @param avatar       avatar
     * @param mobile       mobile
     * @param deptId       deptId
     * @param deptName     deptName
     * @param isAdmin      isAdmin
     * @param isDeptLeader isDeptLeader
     * @return UserData
     * @throws JSONException JSONException
     */
    public static UserData newInstance(String muid, String uname, String avatar, String mobile, String deptId, String deptName, String isAdmin,
                                       String isDeptLeader) throws JSONException {
        return newInstance(muid, uname, avatar, null, mobile, deptId, deptName, isAdmin, isDeptLeader);
    }

    /**
     * 根据JSONObject直接生产
     *
     * @param muid         用户ID
     * @param uname        用户姓名
     * @param avatar       用户头像
     * @param email        email
     * @param mobile       mobile
     * @param deptId       用户部门ID
     * @param deptName     用户部门名称
     * @param isAdmin      是否是管理员
     * @param isDeptLeader 是否是部门负责人（0:false 1:true）
     * @throws JSONException exception
     */
    public static UserData newInstance(String muid, String uname, String avatar, String email, String mobile, String deptId, String deptName, String isAdmin,
                                       String isDeptLeader) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(MUID, muid);
        jo.put("uname", uname);
        jo.put("email", email);
        jo.put("avatar", avatar);
        jo.put("dept_id", deptId);
        jo.put("mobile", mobile);
        jo.put("dept_name", deptName);
        jo.put("is_admin", isAdmin);
        // The key matches the field name directly; isDeptLeader() treats only the string "1" as
        // true.
        jo.put(ISDEPTLEADER, isDeptLeader);
        return newInstance(jo);
    }

    public static UserData newInstance(String muid, String uname, String avatar, String email, String mobile, String deptId, String deptName, String isAdmin,
                                       String isDeptLeader, String isOutMail) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(MUID, muid);
        jo.put("uname", uname);
        jo.put("email", email);
        jo.put("avatar", avatar);
        jo.put("dept_id", deptId);
        jo.put("mobile", mobile);
        jo.put("dept_name", deptName);
        jo.put("is_admin", isAdmin);
        jo.put("is_out_mail", isOutMail);
        jo.put(ISDEPTLEADER, isDeptLeader);
        return newInstance(jo);
    }

    /**
     * UserData
     *
     * @param muid             muid
     * @param mobile           mobile
     * @param uname            uname
     * @param avatar           avatar
     * @param is_admin         is_admin
     * @param mobile_visibile1 mobile_visibile1
     * @return UserData
     * @throws JSONException JSONException
     */
    public static UserData newInstance(int muid, String mobile, String uname, String avatar, String is_admin, String mobile_visibile1) throws JSONException {

        JSONObject jo = new JSONObject();
        jo.put(MUID, muid);
        jo.put("mobile", mobile);
        jo.put("uname", uname);
        jo.put("avatar", avatar);
        jo.put("is_admin", is_admin);
        // Stored under mobile_visibile, which isMobileHidden reads; a value of 1 means hidden.
        jo.put("mobile_visibile", mobile_visibile1);
        return newInstance(jo);
    }

    /**
     * 根据JSONObject直接生产
     *
     * @param muid     用户ID
     * @param uid      用户个人ID
     * @param uname    用户名称
     * @param avatar   用户头像地址
     * @param pname    用户拼音首字母
     * @param follow   是否被关注
     * @param mobile   移动电话
     * @param deptId   部门ID
     * @param deptName 部门名称
     * @param sex      性别
     * @param duty     职务
     * @param email    E-MAIL
     * @param desc     描述
     * @param is_admin 是否admin
     * @return 返回对象
     * @throws JSONException exception
     */
    public static UserData newInstance(int muid, int uid, String uname, String[] avatar, String pname, int follow, String mobile, int deptId, String deptName, String sex,
                                       String duty, String email, String desc, String is_admin) throws JSONException {
        // Delegates with updateTime 0.
        return newInstance(muid, uid, uname, avatar, pname, follow, mobile, deptId, deptName, sex, duty, email, desc, is_admin, 0L);
    }

    /**
     * 根据JSONObject直接生产
     *
     * @param muid       用户ID
     * @param uid        用户个人ID
     * @param uname      用户名称
     * @param avatar     用户头像地址
     * @param pname      用户拼音首字母
     * @param follow     是否被关注
     * @param mobile     移动电话
     * @param deptId     部门ID
     * @param deptName   部门名称
     * @param sex        性别
     * @param duty       职务
     * @param email      E-MAIL
     * @param desc       描述
     * @param is_admin   是否admin
     * @param updateTime updateTime
     * @return 返回对象
     * @throws JSONException exception
     */
    public static UserData newInstance(int muid, int uid, String uname, String[] avatar, String pname, int follow, String mobile, int deptId, String deptName, String sex,
                                       String duty, String email, String desc, String is_admin, long updateTime) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(MUID, muid);
        jo.put("uid", uid);
        jo.put("uname", uname);
        // A null avatar array still puts an empty JSON array, so parseAvatar leaves avatarArr
        // empty and getAvatar returns "".
        JSONArray array = new JSONArray();
        if (avatar != null) {
            for (String a : avatar) {
                array.put(a);
            }
        }
        jo.put("avatar", array);
        jo.put("pinyin", pname);
        jo.put("follow", follow);
        jo.put("mobile", mobile);
        jo.put("dept_id", deptId);
        jo.put("dept_name", deptName);
        jo.put("sex", sex);
        jo.put("duty", duty);
        jo.put("email", email);
        jo.put("description", desc);
        jo.put("is_admin", is_admin);
        jo.put("updatetime", updateTime);
        return newInstance(jo);
    }


    /**
     * Read only through the deprecated getUid; getId never consults it.
     */
    private int uid;// 个人ID 1000222

    private String uname;// 用户名
    /**
     * No serialized name maps these two to the avatar key; parseAvatar and setAvatars fill them,
     * and the subclasses fall back to them.
     */
    protected String avatarStr;// 用户头像地址
    /**
     * Starts as three nulls, so an object not built through newInstance or setAvatars returns null
     * entries from getAvatars.
     */
    protected String[] avatarArr = new String[3];

    private String pinyin;// 用户拼音首字母
    private String countryCode;
    private String mobile;// 移动电话
    private String phone;// 固定电话
    @SerializedName("dept_name")
    private String deptName;// 部门名称
    @SerializedName("dept_id")
    private int deptId;// 部门ID
    private String sex;// 性别
    private String duty;// 职务
    private String work_status;// 工作状态
    private String email;// E-MAIL
    private String company;
    private String description;// 描述
    private String agname;// 群组名称
    @SerializedName("is_admin")
    private String isAdmin;// 是否管理员
    private int follow;
    private String isDeptLeader;
    @SerializedName("qz_id")
    private int qzId;

    @SerializedName("favnum")
    private int favNum;
    @SerializedName("flwnum")
    private int flwNum;
    @SerializedName("spcnum")
    private int spcNum;
    @SerializedName("fannum")
    private int fanNum;

    @SerializedName("mobile_bind")
    private boolean mobileBind;
    @SerializedName("email_bind")
    private boolean emailBind;
    private String jobNumber;

    private String key;
    private String name;
    @SerializedName("member_id")
    private int memberId;
    @SerializedName("mobile_visibile")
    private int mobileVisibile;
    @SerializedName("updatetime")
    private long updateTime;
    private String username;

    @SerializedName("followstatus")
    private int followStatus;

    // 新增属性,应对新的muid的返回
    private int muid;
    /**
     * muid, memberId, id and mid are alternative id keys; getId returns the first positive one.
     */
    private int id;// id
    private int mid;

    @SerializedName("member_type")
    private int memberType;

    /**
     * isSame compares this together with getMuid, so two records with equal ids but different
     * instance_id values differ there.
     */
    @SerializedName("instance_id")
    private int enterpriseId; // 相同的muid对应的instanceId

    // 组织机构名称
    @SerializedName("organization_name")
    private String orgName;

    @SerializedName("yht_userid")
    private String yhtUserId; // 用友云平台id

    /**
     * transient, so Java serialization skips it; it is set only through setAddedFriend.
     */
    private transient boolean isAddedFriend = false; // 当前已经选中的好友

    @SerializedName("doc_name")
    private transient String docName;

    /**
     * Example: muid 0, member_id 42, id 7 gives 42; with all four at 0 or below it returns -1.
     */
    @Override
    public int getId() {
        // try to compatible all
        if (muid > 0) {
            return muid;
        }
        if (memberId > 0) {
            return memberId;
        }
        if (id > 0) {
            return id;
        }
        if (mid > 0) {
            return mid;
        }
        return -1;
    }

    @Override
    public String getStrId() {
        // Unlike getId it ignores id and mid, so with muid and memberId both 0 it returns "0" even
        // when id is positive.
        return String.valueOf(muid > 0 ? muid : memberId);// m id must be muid !
    }

    @Override
    public String getIs_admin() {
        return getNotNullStr(isAdmin);
    }

    public boolean isDeptLeader() {
        // Only the exact string "1" counts; null, "0" or "true" give false.
        return "1".equals(isDeptLeader);
    }

    @Override
    public String getName() {
        // 服务器修改了字段，这里要兼容老的逻辑
        if (!TextUtils.isEmpty(uname)) {
            return uname;
        }
        if (!TextUtils.isEmpty(username)) {
            return username;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        return "";
    }

    public void setName(String name) {
        this.name = name;
    }

    private void parseAvatar(JSONObject jo) {

        // 用户头像地址,是Json数组形式. 有可能有空值
        if (!TextUtils.isEmpty(avatarStr)) {
            return;
        }

        // The avatar key may hold an array of sizes or a single string; each branch sets both
        // avatarStr and avatarArr.
        JSONArray array = jo.optJSONArray("avatar");// 解析JSONArray可能
        if (array != null) {
            avatarArr = new String[array.length()];
            // Each element is copied with optString, so a non-string element is stored as its
            // string form.
            for (int i = 0; i < array.length(); i++) {
                avatarArr[i] = array.optString(i);
            }
            // An empty array leaves avatarStr null, which getAvatar reports as "".
            if (avatarArr.length > 0) {
                avatarStr = avatarArr[0];
            }
        } else {
            // 老接口兼容
            avatarStr = jo.optString("avatar");
            avatarArr = new String[1];
            avatarArr[0] = avatarStr;
        }
    }

    @Override
    public String getAvatar() {
        return getNotNullStr(avatarStr);
    }

    @Override
    public String[] getAvatars() {
        return avatarArr;
    }

    public void setAvatars(String avatar) {

        // Example: "a/b" gives a/b.thumb.jpg, a/b.middle.jpg and a/b.big.jpg, and avatarStr
        // becomes the thumb; null or empty gives three empty strings.
        avatarArr = new String[3];
        if (!TextUtils.isEmpty(avatar)) {
            avatarArr[0] = avatar + ".thumb.jpg";
            avatarArr[1] = avatar + ".middle.jpg";
            avatarArr[2] = avatar + ".big.jpg";
        } else {
            avatarArr[0] = "";
            avatarArr[1] = "";
            avatarArr[2] = "";
        }

        avatarStr = avatarArr[0];
    }

    /**
     * @return qz_id 表示当前的群组
     */
    public int getQzId() {
        return qzId;
    }

    /**
     * @param groupId qz_id :用户选中该人员时所在的群 主要用于统计成员重复次数
     */
    public void setQzId(int groupId) {
        this.qzId = groupId;
    }

    public String getPname() {
        return getNotNullStr(pinyin);
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Deprecated
    public int getUid() {
        return uid;
    }

    public void setDeptId(int deptid) {
        this.deptId = deptid;
    }

    public String getGname() {
        return getNotNullStr(agname);
    }

    public int getMuid() {
        // Same result as getId, so it can return memberId, id or mid when muid is not positive.
        return getId();
    }

    public void setMuid(int muid) {
        this.muid = muid;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getFollowStatus() {
        return followStatus;
    }


    public String getMobilePhone() {
        return getNotNullStr(mobile);
    }

    public void setMobilePhone(String mobile) {
        this.mobile = mobile;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    @Override
    public int getMobileVisible() {
        return mobileVisibile;
    }

    public String getTelPhone() {
        return getNotNullStr(phone);
    }

    public void setTelPhone(String phone) {
        this.phone = phone;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public int getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return getNotNullStr(deptName);
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getSex() {
        return getNotNullStr(sex);
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCompany() {
        return getNotNullStr(company);
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDuty() {
        return getNotNullStr(duty);
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    @Override
    public String getEmail() {
        return getNotNullStr(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDesc() {
        return getNotNullStr(description);
    }

    public int getSpcNum() {
        return spcNum;
    }

    public int getFavNum() {
        return favNum;
    }

    public int getFlwNum() {
        return flwNum;
    }

    public void setFlwNum(int flwNum) {
        this.flwNum = flwNum;
    }


    public int getFannum() {
        return fanNum;
    }

    public boolean isPhoneBind() {
        return mobileBind;
    }

    public void setPhoneBind(boolean phoneBind) {
        this.mobileBind = phoneBind;
    }

    public boolean isEmailBind() {
        return emailBind;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getKey() {
        return getNotNullStr(key);
    }


    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four values cross the parcel, in this order, and createFromParcel reads them
        // back into newInstance(int, String, String, String), so dept, email and every other field
        // are lost. Because getId may come from memberId, id or mid, the rebuilt object holds that
        // value as muid.
        dest.writeInt(getId());
        dest.writeString(getMobilePhone());
        dest.writeString(getName());
        dest.writeString(getAvatar());
    }

    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }

        @Override
        public UserData createFromParcel(Parcel source) {
            UserData user = null;
            try {
                // A JSONException leaves user null, so the creator can return null.
                user = UserData.newInstance(source.readInt(), source.readString(), source.readString(), source.readString());
            } catch (JSONException e) {
            }
            return user;
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a UserData, including null, is never equal.
        if (!(obj instanceof UserData)) {
            return false;
        }
        // The inherited equality is tried first; otherwise a positive shared id or a non-empty
        // shared email decides.
        if (super.equals(obj)) {
            return true;
        }
        // Two objects with id -1 skip this check and can still match by email.
        if (getId() > 0 && obj instanceof UserData && getId() == ((UserData) obj).getId()) {
            return true;
        }
        // 没有有效id时按邮箱比较
        if (!TextUtils.isEmpty(getEmail()) && getEmail().equals(((UserData) obj).getEmail())) {
            return true;
        }
        return false;
    }

    /**
     * 转换成可选用户的接口
     */
    public ISelectUser toISelectUser() {
        return new ISelectUser() {
            @Override
            public String getName() {
                return UserData.this.getName();
            }

            @Override
            public String getId() {
                // When getId is not positive it falls back to the raw JSON in mObject: its muid
                // string if non-empty, otherwise its member_id string, which is "" when absent;
                // with no JSON it stays "-1".
                String id = "-1";
                if (UserData.this.getId() > 0)
                    id = String.valueOf(UserData.this.getId());
                else if (mObject == null)
                    id = "-1";
                else if (!TextUtils.isEmpty(mObject.optString("muid")))
                    id = mObject.optString("muid");
                else
                    id = mObject.optString("member_id");
                return id;
            }

            @Override
            public ISelectUser.MType getType() {
                return ISelectUser.MType.USER;
            }

            @Override
            public String getAvatar() {
                return UserData.this.getAvatar();
            }
        };
    }

    @Override
    public boolean isMobileHidden() {
        // Any value other than 1, including the default 0, means the mobile is visible.
        return mobileVisibile == 1;
    }

    @Override
    public String getMobile() {
        // Returns the same value as getMobilePhone.
        return getNotNullStr(mobile);
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * 一个用户的id可能不是全局的,可能需要mid和instanceId 一起识别
     */
    public boolean isSame(UserData u) {
        // Unlike equals, this needs both getMuid and enterpriseId to match, so the same muid under
        // two instances is not the same user.
        if (u == null) {
            return false;
        }

        return this.getMuid() == u.getMuid() && this.enterpriseId == u.getEnterpriseId();
    }

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getYhtUserId() {
        return yhtUserId;
    }

    public void setYhtUserId(String yhtUserId) {
        this.yhtUserId = yhtUserId;
    }

    public boolean isAddedFriend() {
        return isAddedFriend;
    }

    public void setAddedFriend(boolean addedFriend) {
        isAddedFriend = addedFriend;
    }

    @Override
    public String toString() {
        // Serializes the whole object through GsonUtils, so logging it prints every mapped field.
        return GsonUtils.toJson(this);
    }

    private String getNotNullStr(String v) {
        // Lets the string getters return "" instead of null.
        if (v == null) {
            return "";
        }

        return v;
    }


    public String getWorkStatus() {
        // Unlike most string getters this returns the field as is, possibly null.
        return work_status;
    }

    public void setWorkStatus(String work_status) {

        this.work_status = work_status;
    }

    public String getDocName() {
        // transient like isAddedFriend, so Java serialization drops it.
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }
}
