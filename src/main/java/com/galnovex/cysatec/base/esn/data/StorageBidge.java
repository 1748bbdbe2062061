/*
 * ORMLite maps this row class to the storage table, with one column per field under the names
 * given in the annotations.
 */
package com.galnovex.cysatec.base.esn.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One key-value row of the page storage table ("storage"); category is optional and may be null.
 */
@DatabaseTable(tableName = "storage")
public class StorageBidge {
    @DatabaseField(columnName = "key")
    private String key;
    @DatabaseField(columnName = "data")
    private String data;
    /**
     * No setter is required, so a row saved without calling setCategory stores null in this
     * column.
     */
    @DatabaseField(columnName = "category")
    private String category;

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
