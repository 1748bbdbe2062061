/*
 * DispatchManager returns the Intent from this listener to the jump callback for START_IM_MEMBER.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * IChooseImMemberListener 群成员跳转到群成员列表
 */

public interface IChooseImMemberListener {
    Intent chooseImMember(Context mContext, Bundle bundle);
}
