/*
 * Single-method hook that turns a context and a dispatch bundle into the Intent that opens an app.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Provides the Intent for the OPEN_APP action. Returning null makes the dispatch skip the jump.
 */
public interface IAppListener {
    Intent openApp(Context mContext, Bundle bundle);
}
