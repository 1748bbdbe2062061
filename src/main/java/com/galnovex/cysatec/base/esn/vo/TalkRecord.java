/*
 * ORMLite entity with a generated key. _id stays 0 until the row is inserted, then holds the id
 * the database assigned.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A call record stored in MailDb; TalkMember rows point at it through their record_id column.
 */
@DatabaseTable
public class TalkRecord implements Serializable {
    @DatabaseField(generatedId = true)
    private int _id;

    public int get_id() {
        return _id;
    }
}
