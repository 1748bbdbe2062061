/*
 * Builds the Intent for SCAN_LOGIN; returning null means no jump.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IScanLoginListener {

    Intent getScanLogin(Context mContext, Bundle bundle);
}
