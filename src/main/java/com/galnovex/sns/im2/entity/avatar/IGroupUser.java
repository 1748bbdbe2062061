/*
 * Extends IUser with a size and a list of further IUser entries.
 */
package com.galnovex.sns.im2.entity.avatar;

import java.util.List;

/**
 * Group用户头像接口.
 *
 */
public interface IGroupUser extends IUser {


    int getSize();

    List<IUser> getUsers();


}
