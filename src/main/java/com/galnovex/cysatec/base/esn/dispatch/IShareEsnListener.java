/*
 * Builds the Intent for SHARE_ESN; returning null means no jump.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IShareEsnListener {
    Intent shareToEsn(Context mContext, Bundle bundle);
}
