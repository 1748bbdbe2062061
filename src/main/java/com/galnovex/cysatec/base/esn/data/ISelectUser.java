/*
 * The shared contract for pickable entries: id, name, avatar, and an MType telling user from
 * group.
 */
package com.galnovex.cysatec.base.esn.data;

public interface ISelectUser {

    public enum MType {
        USER, GROUP
    }

    public String getId();

    public MType getType();

    public String getName();

    public String getAvatar();

}
