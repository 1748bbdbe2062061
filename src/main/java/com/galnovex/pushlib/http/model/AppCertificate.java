/*
 * Collects what one device registration needs: the app key and secret for the push server, the
 * vendor's push id, key and secret, the user id, the device token and the user token returned by
 * the server. It is created with build and filled through the chaining calls append and
 * appendDeviceToken and through plain setters. isOk and isRegister check for the fields each step
 * depends on. HttpUtils and DeviceToken read these fields to form the request bodies and the
 * Authorization header.
 */
package com.galnovex.pushlib.http.model;

import android.text.TextUtils;

import com.galnovex.pushlib.http.response.TokenResponse;

/**
 * 推送证书 和 token
 */

public class AppCertificate {
    private String appName;
    private String androidType;
    /**
     * Holds "def" until append copies the vendor push id into it. DeviceToken sends this value as
     * certificateName.
     */
    private String certificateName = "def";
    private String androidPushId;
    private TokenResponse mUserTokenResponse;
    private TokenResponse mAppToken;
    private String mAppSecret;
    private String appkey;
    private String userId;
    private String androidPushAppkey;
    private boolean production;
    private String androidPushSecret;
    private String deviceToken;
    private String topic;

    public AppCertificate(String appName, String topic, String androidType) {
        this.appName = appName;
        this.topic = topic;
        this.androidType = androidType;
    }

    /**
     * @param appName     推送包名
     * @param topic       禁用
     * @param androidType 三方类型
     */
    public static AppCertificate build(String appName, String topic, String androidType) {
        return new AppCertificate(appName, topic, androidType);
    }




    /**
     * @param androidPushId id
     * @param key           android key
     * @param secret        android secret
     */
    public AppCertificate append(String androidPushId, String key, String secret) {
        this.androidPushId = androidPushId;
        this.certificateName = androidPushId;
        this.androidPushAppkey = key;
        this.androidPushSecret = secret;
        return this;
    }

    public String getAndroidType() {
        return androidType;
    }

    public void setAndroidType(String androidType) {
        this.androidType = androidType;
    }

    public String getAndroidPushId() {
        return androidPushId;
    }

    public void setAndroidPushId(String androidPushId) {
        this.androidPushId = androidPushId;
    }

    public String getAndroidPushAppkey() {
        return androidPushAppkey;
    }

    public void setAndroidPushAppkey(String androidPushAppkey) {
        this.androidPushAppkey = androidPushAppkey;
    }

    /**
     * True only when both the vendor id and the vendor key are non-null and non-empty. The vendor
     * secret is not checked.
     */
    public boolean isOk() {
        return !TextUtils.isEmpty(this.androidPushId) && !TextUtils.isEmpty(this.androidPushAppkey);
    }

    public void setUserToken(TokenResponse token) {
        this.mUserTokenResponse = token;
    }

    public void setAppToken(TokenResponse tokenResponse) {
        mAppToken = tokenResponse;
    }

    public TokenResponse getmUserTokenResponse() {
        return mUserTokenResponse;
    }

    public TokenResponse getmAppToken() {
        return mAppToken;
    }

    public void setCommon(String key, String secret) {
        this.appkey = key;
        this.mAppSecret = secret;

    }

    public String getUserId() {
        return userId;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    public String getAppKey() {
        return appkey;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getAndroidPushSecret() {
        return androidPushSecret;
    }

    public void setAndroidPushSecret(String androidPushSecret) {
        this.androidPushSecret = androidPushSecret;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isProduction() {
        return production;
    }

    public void setProduction(boolean production) {
        this.production = production;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Needs a non-empty user id and a stored user token response. deleteDeviceToken skips its
     * request when this is false. The token string inside the response is not checked.
     */
    public boolean isRegister() {
        return !TextUtils.isEmpty(getUserId()) && mUserTokenResponse != null;
    }

    /**
     * Returns this so the call can be chained after build and append.
     */
    public AppCertificate appendDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
