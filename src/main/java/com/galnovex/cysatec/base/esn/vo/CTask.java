/*
 * Stores a draft task in a flat serialisable form; the times stay text, so a caller must parse
 * them before comparing start with end.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * A task saved as a draft (Draft job group "post_task"): its title, start and end time in
 * milliseconds as text, and its attachments.
 */
public class CTask implements Serializable {
    private String title;
    /**
     * Nothing here checks that the text is numeric or that it comes before end_time.
     */
    private String start_time;
    private String end_time;
    /**
     * Null until setAttachs is called; one Files value holds the whole set of attachments.
     */
    private Files attachs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public Files getAttachs() {
        return attachs;
    }

    public void setAttachs(Files attachs) {
        this.attachs = attachs;
    }
}
