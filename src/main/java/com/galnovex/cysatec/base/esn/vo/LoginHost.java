/*
 * Describes one login target: system type, name and URL, company code, key, service number,
 * encryption and compression settings, and third-party account details. It is a serializable
 * holder filled from JSON. corpSign and qz_id are read from the JSON keys secretKey and qzId, and
 * getQz_id returns "0" when no service number is set.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登陆地址
 */
public class LoginHost implements Serializable {

    /**
     * The compression type value for ESN. compressType is 0 in a new object, so an unset
     * compression type already equals this constant.
     */
    public static final int COMPRESS_TYPE_ESN = 0;

    /**
     * id, systemType and the other int fields stay 0 when their keys are absent from the JSON,
     * since Gson leaves unmatched fields at their defaults.
     */
    private int id;
    private int systemType;
    private String systemName;
    private String systemUrl;
    private String corpCode;
    private String thirdToken;// 第三方系统token

    /**
     * 密钥
     */
    @SerializedName("secretKey")
    private String corpSign;
    /**
     * 外接服务编号
     */
    @SerializedName("qzId")
    private String qz_id;

    private int encryptType;
    private String encryName;
    private int compressType;
    private String compressName;

    // 第三方登陆用户名
    private String account;
    // 第三方登陆授权码
    private String authcode;

    private int loginType;

    /**
     * Returns the value read from the secretKey JSON key; the accessor follows the field's name,
     * not the key's.
     */
    public String getCorpSign() {
        return corpSign;
    }

    public void setCorpSign(String corpSign) {
        this.corpSign = corpSign;
    }

    /**
     * Null and empty both read as "0", so this never returns null or empty. setQz_id still stores
     * the raw value, so after setting "" this returns "0".
     */
    public String getQz_id() {
        return TextUtils.isEmpty(qz_id) ? "0" : qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemUrl() {
        return systemUrl;
    }

    public void setSystemUrl(String systemUrl) {
        this.systemUrl = systemUrl;
    }

    public String getCorpCode() {
        return corpCode;
    }

    public void setCorpCode(String corpCode) {
        this.corpCode = corpCode;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public String getEncryName() {
        return encryName;
    }

    public void setEncryName(String encryName) {
        this.encryName = encryName;
    }

    public int getCompressType() {
        return compressType;
    }

    public void setCompressType(int compressType) {
        this.compressType = compressType;
    }

    public String getCompressName() {
        return compressName;
    }

    public void setCompressName(String compressName) {
        this.compressName = compressName;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
