/*
 * Builds the Intent for GROUP_QRCODE; returning null means no jump.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IGroupQrcodeListener {
    Intent getGroupQrcode(Context mContext, Bundle bundle);
}
