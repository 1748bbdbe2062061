/*
 * Lets an implementer expose and replace the BroadcastReceiver it keeps for PDA.
 */
package com.selrivo.youpu.attachment;

import android.content.BroadcastReceiver;

public interface IPDABroadcast {

    BroadcastReceiver getPDAReceiver();

    void setPDAReceiver(BroadcastReceiver receiver);
}
