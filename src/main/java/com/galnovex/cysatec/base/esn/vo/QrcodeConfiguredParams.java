/*
 * Adds the parameter payload to the base reply envelope. data is null until it is set or parsed,
 * so check it before use.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * Server reply with the parameters configured for QR code scanning; BaseDataManager keeps its
 * data part.
 */
public class QrcodeConfiguredParams extends BaseRespBean {
    private ParamsData data;

    public ParamsData getData() {
        return data;
    }

    public void setData(ParamsData data) {
        this.data = data;
    }

    /**
     * The configured parameters themselves.
     */
    public static class ParamsData implements Serializable {
    }
}
