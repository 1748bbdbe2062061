/*
 * A single-method contract that turns a Context and a Bundle into an Intent.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IQrMailListener {
    Intent qrMailLogin(Context mContext, Bundle bundle);
}
