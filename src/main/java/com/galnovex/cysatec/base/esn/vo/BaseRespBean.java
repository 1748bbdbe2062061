/*
 * Base of every typed reply: subclasses add the data field, while these three fields carry the
 * outcome. The SerializedName annotations map the snake_case JSON keys onto camelCase fields.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common head of a server reply parsed by Gson: error_code 0 means success, error_description is
 * the text to show, and tip_level says how to show it (see ResultUtil.processResp).
 */
public class BaseRespBean implements Serializable {
    /**
     * An int starts at 0, so a reply that never fills error_code reads as success.
     */
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_description")
    private String errorDescription;
    /**
     * No setter is declared, so only reflection, such as Gson's parsing, can fill it.
     */
    @SerializedName("tip_level")
    private int tipLevel;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public int getTipLevel() {
        return tipLevel;
    }
}
