/*
 * ORMLite row linking an item to a list. The key is text built by the caller, so the same item
 * shown in two lists gives two rows. class_id and column_id are written here but never read back
 * through a getter.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link row between a cached headline item and the list (class_id, column_id) it was shown in. id
 * is class_id and item id joined as text; moreid, when not -1, marks where older cached rows
 * resume. MailDb queries the columns itemid, class_id, column_id and moreid by name.
 */
@DatabaseTable
public class ItemType {
    /**
     * Callers compose id themselves. Nothing here builds it from class_id and itemid, so a key
     * that does not match those columns goes unnoticed.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private int itemid;
    @DatabaseField
    private int class_id;
    @DatabaseField
    private int column_id;
    /**
     * -1 is set both by the field initialiser and by the column default, so objects created in
     * Java and rows saved without a value agree.
     */
    @DatabaseField(defaultValue = "-1")
    private int moreid = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setColumn_id(int column_id) {
        this.column_id = column_id;
    }

    public int getMoreid() {
        return moreid;
    }

    public void setMoreid(int moreid) {
        this.moreid = moreid;
    }
}
