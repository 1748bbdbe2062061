/*
 * Builds the Intent for CHOOSE_LOCAL_FILE; returning null means no jump.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IChooseLocalFileListener {
    Intent chooseLocalFile(Context mContext, Bundle bundle);
}
