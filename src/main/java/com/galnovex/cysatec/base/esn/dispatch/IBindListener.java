/*
 * Single-method hook that turns a context and a dispatch bundle into the phone-binding Intent.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Provides the Intent for the BIND_PHONE action. Returning null makes the dispatch skip the jump.
 */
public interface IBindListener {
    Intent bindPhone(Context mContext, Bundle bundle);
}
