/*
 * Builds the Intent for EDIT_TASK; returning null cancels the jump.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IEditTaskListener {
    Intent editTask(Context mContext, Bundle bundle);
}
