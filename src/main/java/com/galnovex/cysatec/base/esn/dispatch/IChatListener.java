/*
 * Single-method hook that turns a context and a dispatch bundle into the chat screen Intent.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Provides the Intent for the CHAT action. Returning null makes the dispatch skip the jump.
 */
public interface IChatListener {
    Intent getChatIntent(Context mContext, Bundle bundle);
}
