/*
 * Builds the Intent for CHOOSE_TRANSPORT_FILE; returning null means no jump.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IChooseTransportFileListener {
    Intent chooseTransportFile(Context mContext, Bundle bundle);
}
