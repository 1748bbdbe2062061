/*
 * ORMLite row keyed by an int id supplied by the caller, not a generated one. Only id and
 * content_id are persisted.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A cached headline item (table Items in MailDb). moreid is not a column of this table: it is
 * filled from the joined ItemType row by MailDb.queryHeadline, and stays -1 otherwise.
 */
@DatabaseTable
public class Items implements Serializable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String content_id;
    private int moreid = -1;

    /**
     * ORMLite needs this no-argument constructor to create objects when it reads rows.
     */
    public Items() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public int getMoreid() {
        return moreid;
    }

    public void setMoreid(int moreid) {
        this.moreid = moreid;
    }
}
