/*
 * ORMLite entity whose key is generated on insert. _id reads 0 for a topic that has not yet been
 * saved.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A topic row of MailDb; the table is created and dropped with the other mail tables.
 */
@DatabaseTable
public class TopicInfo implements Serializable {
    @DatabaseField(generatedId = true)
    private int _id;

    public int get_id() {
        return _id;
    }
}
