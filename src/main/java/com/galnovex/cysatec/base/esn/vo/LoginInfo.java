/*
 * Holds the signed-in user's profile, circle settings and tokens, filled from JSON by Gson.
 * @SerializedName maps snake_case keys such as user_id and access_token onto camel-case fields,
 * and unannotated fields are read under their own names. Most members are plain getters and
 * setters. The boolean views isActive, isAdmin, isQzQcShow and isLeftDayAlter treat any value
 * above zero as true, while isOnIntegrated, isJoinIntegratedQz and hasAgreeProtocol require
 * exactly 1. The two integrated-enterprise flags start at 1, so both checks report true until a 0
 * is received or set.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LoginInfo {

    /**
     * Role codes for qz_user_type. That field is a String, so comparisons against these constants
     * need equals rather than ==.
     */
    public static final String QZ_USER_ROLE_COMMON = "0";
    public static final String QZ_USER_ROLE_ADMIN = "1";
    public static final String QZ_USER_ROLE_DEALER = "2";

    /**
     * Read from the user_id key. The getter is deprecated, but the setter is not, so the value can
     * still be written.
     */
    @SerializedName("user_id")
    private int userId;
    @SerializedName("is_active")
    private int isActive;
    private String email;
    @SerializedName("qz_id")
    private int qzId;
    private String mobile;
    @SerializedName("uname")
    private String name;

    @SerializedName("avatar_middle")
    private String avatar;

    private int pattern;//0导入;1拼音
    private int muid;//排序用:圈子通讯录最近使用排序
    private int qzQcShow;//0不显示,1显示

    @SerializedName("qzname")
    private String qzName;//当前活动圈子名

    private int qz_instance_id;// 默认0

    @SerializedName("isadmin")
    private int isAdmin;

    private int qzFlag;

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("tenant_id")
    private String tenantId;

    @SerializedName("yht_access_token")
    private String yhtAccessToken;

    @SerializedName("yht_access_token_version")
    private String yhtAccessTokenVersion;

    @SerializedName("yht_userid")
    private String yhtUserId;

    private String loginName;// 用户账号
    private int leftDay;// 账号到期剩余天数
    private int leftDayAlter;// 是否显示账号过期提示 0否，其他（1是）
    private String qz_state;// 圈米未备案时强制提示信息内容
    private String needVerifyCode;// 登录时是否需要提示用户输入验证码 0否，其他（1是）
    private String qz_user_type;// 用户类型 0 普通用户,1 管理员,2经销商
    private String sn;// 该圈子的sn
    private int dealer_module_role_control;// 经销商模块权限，当用户权限值有值时(大于0
                                           // )参考下列数值对应模块权限：1：duDu 16：常用邮箱 256：消息

    private static final int ON_INTEGRATED = 1;
    /**
     * Starts at ON_INTEGRATED (1), so isOnIntegrated() returns true unless a 0 or another value
     * replaces it.
     */
    private int isOnIntegrated = ON_INTEGRATED;// 判断是否上云企业 0：本地企业 ；1：云企业；默认上云企业
    private static final int JOIN_ON_INTEGRATED_QZ = 1;
    /**
     * Starts at 1, for the same reason as isOnIntegrated: a response without this key still reads
     * as joined.
     */
    private int isJoinIntegratedQz = JOIN_ON_INTEGRATED_QZ;// 判断是否是参加了云企业
                                                           // 0：未参加云企业；1：参加云企业；默认参加

    private int isOnCloudAccount;// 0:云账号未启用,1:云账号已启用
    private int isOnFeedType;// isOnCloudAccount值为1时生效,1:手机号码,2:云账号(目前就两种)
    private int diworkType;//数智化类型

    /**
     * Replaces a null or empty sn with "" and stores it, so this getter writes the field and never
     * returns null.
     */
    public String getSn(){
        if (TextUtils.isEmpty(sn)) {
            sn = "";
        }
        return sn;
    }

    public void setSn(String sn){
        this.sn = sn;
    }

    /**
     * @return 在后台表示为duid
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 圈子用户muid
     * 
     * @return
     */
    public int getMuid() {
        return muid;
    }

    public void setMuid(int muid) {
        this.muid = muid;
    }

    /**
     * 圈子用户owuid
     * 
     * @deprecated
     * @return
     */
    @Deprecated
    public int getUserId() {
        return userId;
    }

    /**
     * 圈子用户owuid
     * 
     * @param userId
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    /**
     * Read accessor for email without the get prefix; the matching writer is setEmail further
     * down.
     */
    public String email() {
        return this.email;
    }

    /**
     * @return 是否激活
     */
    public boolean isActive() {
        // Any positive value counts as active; 0 or a negative value reads as inactive.
        return this.isActive > 0;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * @return 是否是管理员
     */
    public boolean isAdmin() {
        return isAdmin > 0;
    }

    /**
     * Stores 1 or 0, so the value round-trips through isAdmin(), which tests > 0.
     */
    public void setAdmin(boolean admin) {
        if(admin){
            this.isAdmin = 1;
        }else{
            this.isAdmin = 0;
        }
    }

    public String getQzName() {
        return qzName;
    }

    public void setQzName(String qzName) {
        this.qzName = qzName;
    }

    /**
     * @return 是否开启qcShow
     */
    public boolean isQzQcShow() {
        return this.qzQcShow > 0;
    }

    /**
     * Stores 1 or 0 to match the > 0 test in isQzQcShow().
     */
    public void setQzQcShow(boolean qzQcShow) {
        if(qzQcShow){
            this.qzQcShow = 1;
        }else {
            this.qzQcShow = 0;
        }
    }

    public int getQzFlag() {
        return qzFlag;
    }

    public void setQzFlag(int qzFlag) {
        this.qzFlag = qzFlag;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * @return 账号到期剩余天数
     */
    public int getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(int leftDay) {
        this.leftDay = leftDay;
    }

    /**
     * @return 是否显示账号过期提示
     */
    public boolean isLeftDayAlter() {
        // Tested with > 0, so only positive values turn the expiry prompt on; the setter takes the
        // raw int, not a boolean.
        return leftDayAlter > 0;
    }

    public void setLeftDayAlter(int leftDayAlter) {
        this.leftDayAlter = leftDayAlter;
    }

    /**
     * @return 登录时是否需要提示用户输入验证码
     */
    public String getNeedVerifyCode() {
        // Returned as the raw string with no boolean view, so interpreting "0" versus other values
        // is left to the caller.
        return needVerifyCode;
    }

    public void setNeedVerifyCode(String needVerifyCode) {
        this.needVerifyCode = needVerifyCode;
    }

    public String getQz_state() {
        return qz_state;
    }

    public void setQz_state(String qz_state) {
        this.qz_state = qz_state;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getQz_user_type() {
        return qz_user_type;
    }

    public void setQz_user_type(String qz_user_type) {
        this.qz_user_type = qz_user_type;
    }

    /**
     * The raw permission value; test single modules against the DEALER_MODULE_ROLE_* bits declared
     * below.
     */
    public int getDealer_module_role_control() {
        return dealer_module_role_control;
    }

    public void setDealer_module_role_control(int dealer_module_role_control) {
        this.dealer_module_role_control = dealer_module_role_control;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getQz_instance_id() {
        return qz_instance_id;
    }

    public void setQz_instance_id(int qz_instance_id) {
        this.qz_instance_id = qz_instance_id;
    }

    /**
     * Distinct powers of two, so one dealer_module_role_control value can hold several and each is
     * tested with a bitwise AND. For example, 17 gives (17 & 16) != 0 for
     * DEALER_MODULE_ROLE_MEMAIL and (17 & 256) == 0 for DEALER_MODULE_ROLE_MSG.
     */
    public static final int DEALER_MODULE_ROLE_DUDU = 1;
    public static final int DEALER_MODULE_ROLE_MEMAIL = 16;
    public static final int DEALER_MODULE_ROLE_MSG = 256;
    /**
     * 是否上云企业
     * false:不是
     * true：是
     */
    public boolean isOnIntegrated(){
        // Strict equality with 1: 0, 2 or any other value reads as false, unlike the > 0 checks
        // used by the other flags.
        return isOnIntegrated == 1;
    }
    public void setIsOnIntegrated(int isOnIntegrated){
        this.isOnIntegrated = isOnIntegrated;
    }
    /**
     * 是否参加云企业
     * false:不是
     * true：是
     */
    public boolean isJoinIntegratedQz(){
        // Exactly 1 means joined; since the field starts at 1, this is true until another value is
        // set.
        return isJoinIntegratedQz == 1;
    }
    
    public void setIsJoinIntegratedQz(int isJoinIntegratedQz){
        this.isJoinIntegratedQz = isJoinIntegratedQz;
    }
    /**
     * Raw flag with no boolean view; isOnFeedType is only meaningful when this is 1.
     */
    public int getIsOnCloudAccount() {
        return isOnCloudAccount;
    }
    public void setIsOnCloudAccount(int isOnCloudAccount) {
        this.isOnCloudAccount = isOnCloudAccount;
    }
    public int getIsOnFeedType() {
        return isOnFeedType;
    }
    public void setIsOnFeedType(int isOnFeedType) {
        this.isOnFeedType = isOnFeedType;
    }
    public void setDiworkType(int diworkType) {
        this.diworkType = diworkType;
    }
    public int getDiworkType() {
        return diworkType;
    }
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
    public String getTenantId() {
        return tenantId;
    }
    public void setYhtAccessToken(String yhtAccessToken) {
        this.yhtAccessToken = yhtAccessToken;
    }
    public String getYhtAccessToken() {
        return yhtAccessToken;
    }
    public String getYhtAccessTokenVersion() {
        return yhtAccessTokenVersion;
    }
    
    public void setYhtAccessTokenVersion(String yhtAccessTokenVersion) {
        this.yhtAccessTokenVersion = yhtAccessTokenVersion;
    }
    
    /**
     * 是否同意协议
     * false:未同意
     * true：同意
     */
    public boolean hasAgreeProtocol() {
        // Reads protocol, which is declared below the setter. Its default 0 means not agreed until
        // exactly 1 is set or received.
        return protocol == 1;
    }
    
    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
    
    private int protocol;
    public String getYhtUserId() {
        return yhtUserId;
    }
    
    public void setYhtUserId(String yhtUserId) {
        this.yhtUserId = yhtUserId;
    }
    
}
