/*
 * Single-method hook that turns a context and a dispatch bundle into the Intent for adding an
 * email.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Provides the Intent for the ADD_EMAIL action. Returning null makes the dispatch skip the jump.
 */
public interface IEmailListener {
    Intent addEmail(Context mContext, Bundle bundle);
}
