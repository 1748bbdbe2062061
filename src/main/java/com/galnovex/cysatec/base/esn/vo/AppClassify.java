/*
 * Maps one application category to one ORMLite row of the table named below.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An application category, stored in the app_classify table of AppDb (AppDb.deleteAppClassis
 * clears that table by name).
 */
@DatabaseTable(tableName = AppClassify.TABLE_NAME)
public class AppClassify implements Serializable {
    public static final String TABLE_NAME = "app_classify";

    /**
     * id = true makes this the primary key, so it is not generated and must be set before saving.
     */
    @DatabaseField(id = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
