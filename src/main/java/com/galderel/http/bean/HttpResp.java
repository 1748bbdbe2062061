/*
 * Immutable pair of an HTTP status code and response body text; toString prints both as
 * "statusCode=..., body=...".
 */
package com.galderel.http.bean;

/**
 * The server's answer to a request: HTTP status and body text.
 */
public class HttpResp {
    private int statusCode;
    private String body;

    public HttpResp(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return String.format("statusCode=%s, body=%s", statusCode, body);
    }
}
