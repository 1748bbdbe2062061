/*
 * Single-method hook that turns a context and a dispatch bundle into the Intent that opens a
 * notice.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Provides the Intent for the VIEW_NOTICE action. Returning null makes the dispatch skip the jump.
 */
public interface INoticeListener {
    Intent openNotice(Context mContext, Bundle bundle);
}
