/*
 * Extends ISelectUser for group entries by adding an MGroupType, a member count and the member
 * list.
 */
package com.galnovex.cysatec.base.esn.data;

import java.util.List;

public interface ISelectGroup extends ISelectUser {

    /**
     * 群类型:具体类型看MGroupType枚举
     */
    public MGroupType getGroupType();

    public int getSize();

    public List<ISelectUser> getUsers();

}
