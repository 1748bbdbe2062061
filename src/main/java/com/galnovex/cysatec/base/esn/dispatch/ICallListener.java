/*
 * Supplies Intents for TALK_CALL through call and for TALK through talk.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface ICallListener {
    Intent call(Context mContext, Bundle bundle);

    Intent talk(Context mContext, Bundle bundle);
}
