/*
 * Declares a broadcast receiver whose onReceive ignores every broadcast it receives.
 */
package com.selrivo.youpu.app.diworkchecking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
