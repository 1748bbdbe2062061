/*
 * Declares read-only id, name and icon strings; no setters are defined.
 */
package com.galnovex.sns.im2.entity.avatar;

/**
 * 人员头像接口.
 *
 */
public interface IUser {

    String getId();

    String getName();

    String getIcon();


}
