/*
 * Holds one piece of text appended to a message, with its creation time as a Long exposed through
 * getTime and setTime.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.text.TextUtils;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 邮件追加VO
 */
@DatabaseTable
public class MemailAddition {
    private Long created;
    private String content;

    public Long getTime() {
        return this.created;
    }

    public void setTime(Long created) {
        this.created = created;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof MemailAddition)){
            return false;
        }
        MemailAddition ma = (MemailAddition) o;
        // Equal when it is the same object, or when this content is non-empty and both content and
        // created match. Two additions with empty content are therefore equal only when they are
        // the same object.
        return super.equals(o)
                ||(!TextUtils.isEmpty(this.content) && this.content.equals(ma.getContent()) && this.created.equals(ma.getTime()));
    }

}
