/*
 * Plain holder for one option, plus a shallow clone(). image_link has no accessors at all, so it
 * moves only with the whole object when that is parsed or written.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * One option of a vote, parsed by Gson and stored as JSON in the vote table. Keys are those
 * VoteOptionData reads: sid, title, option_num, image, preview, image_link.
 */
public class VoteOption implements Serializable, Cloneable {
    private int sid;
    private String title;
    /**
     * An int, 0 when the key is missing.
     */
    private int option_num;
    private String image;
    private String preview;
    private String image_link;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOption_num() {
        return option_num;
    }

    public void setOption_num(int option_num) {
        this.option_num = option_num;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * A field-by-field copy; all fields are values or immutable strings, so it is independent of
     * this option. Declared to throw so Vote.clone() can keep its catch.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() succeeds because the class implements Cloneable; otherwise Object.clone
        // would throw. The result is an Object, so the caller casts it to VoteOption.
        return super.clone();
    }
}
