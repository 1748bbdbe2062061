/*
 * Holds the token endpoint's reply. isSuccess is true only when result is exactly "success", and
 * data.token is the value HttpUtils later sends as Authorization.
 */
package com.galnovex.pushlib.http.response;

/**
 * 用户token 返回值
 */

public class TokenResponse {
    public String result = "";

    /**
     * 错误信息
     */
    public String errorMsg;

    /**
     * token 信息
     */
    public Data data;

    /**
     * 返回判定
     */
    public boolean isSuccess() {
        return "success".equals(result);
    }

    public class Data {
        public String expiration;
        public String token;
    }
}
