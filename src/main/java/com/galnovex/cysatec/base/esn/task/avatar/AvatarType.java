/*
 * Kinds of avatar source; LoadImageUtils passes muc for group avatars.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

public enum AvatarType {
    user, muc, pubaccount, image,team
}
