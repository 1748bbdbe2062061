/*
 * Plain serializable bean. Both fields start null and change only through the setters, so a
 * section may lack a title or content.
 */
package com.galnovex.cysatec.base.esn.data;

import java.io.Serializable;

/**
 * One titled section of a diary (log) feed; the feed holds a list of them.
 */
public class DiaryContentInfo implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
