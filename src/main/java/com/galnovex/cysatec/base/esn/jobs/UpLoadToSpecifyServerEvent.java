/*
 * Mutable result holder. The list is stored as given, not copied, and getResponseStr returns null
 * until setResponseStr is called.
 */
package com.galnovex.cysatec.base.esn.jobs;

import java.util.List;

/**
 * Holds the server answers, one per uploaded group, of an upload to a page-given server.
 */
public class UpLoadToSpecifyServerEvent {

    private List<String> responseStr;

    public List<String> getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(List<String> responseStr) {
        this.responseStr = responseStr;
    }
}
