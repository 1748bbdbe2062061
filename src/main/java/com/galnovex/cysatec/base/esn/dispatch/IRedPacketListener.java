/*
 * Four Intent factories that share the same Context-and-Bundle signature used by the dispatch
 * listeners.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IRedPacketListener {
    Intent prepareRedPacket(Context mContext, Bundle bundle);

    Intent onRedPacketPackSingle(Context mContext, Bundle bundle);

    Intent onRedPacketPackGroup(Context mContext, Bundle bundle);

    Intent redPacketDetail(Context mContext, Bundle bundle);
}
