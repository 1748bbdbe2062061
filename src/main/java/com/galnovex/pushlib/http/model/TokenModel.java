/*
 * Plain holder for the token request fields; the fields are public, so the JSON keys are exactly
 * the field names.
 */
package com.galnovex.pushlib.http.model;

/**
 * Body of the user-token request (POST {baseUrl}/token), written by Gson:
 * {"appkey","appSecret","timestamp","userid"}.
 */
public class TokenModel {
    public String appkey;
    public String appSecret;
    /**
     * Milliseconds since the epoch, at the time of the request.
     */
    public long timestamp;
    public String userid;
}
