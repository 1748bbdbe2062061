/*
 * Final step of a dispatch: it receives the built Intent and starts it in whatever way the
 * implementer chooses.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Intent;

/**
 * Receives the Intent a dispatch listener produced and decides how to start it.
 */
public interface IJumpCallBack {
    void onJump(Intent intent);
}
