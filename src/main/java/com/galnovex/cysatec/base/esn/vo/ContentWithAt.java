/*
 * Pairs the text to display with the ids of members @-mentioned in it; both are stored exactly as
 * given, and the list is kept by reference, not copied.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.util.List;

public class ContentWithAt {
    private String strShow;
    private List<String> atMemberIds;

    public ContentWithAt(String strShow, List<String> atMemberIds) {
        this.strShow = strShow;
        this.atMemberIds = atMemberIds;
    }

    public String getStrShow() {
        return strShow;
    }

    public void setStrShow(String strShow) {
        this.strShow = strShow;
    }

    public List<String> getAtMemberIds() {
        return atMemberIds;
    }

    public void setAtMemberIds(List<String> atMemberIds) {
        this.atMemberIds = atMemberIds;
    }
}
