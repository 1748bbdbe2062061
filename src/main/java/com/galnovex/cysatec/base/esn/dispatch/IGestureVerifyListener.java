/*
 * Builds the Intent for GESTURE_VERIFY; returning null means no jump.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IGestureVerifyListener {
    Intent getGestureVerify(Context mContext, Bundle bundle);
}
