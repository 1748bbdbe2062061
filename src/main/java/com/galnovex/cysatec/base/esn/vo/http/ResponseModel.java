/*
 * Pairs a status code with the body text. The code is 0 and result is null until set.
 */
package com.galnovex.cysatec.base.esn.vo.http;

/**
 * Outcome of one HTTP request made by NetUtil: the HTTP response code and the body text.
 */
public class ResponseModel {
    private int responseCode;
    /**
     * The raw body text. Callers parse it themselves, and it may be null if it was never set.
     */
    private String result;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
