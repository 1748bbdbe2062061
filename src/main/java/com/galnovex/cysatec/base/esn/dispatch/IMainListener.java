/*
 * Handles MAIN and MAIN_SPORT directly, with no Intent returned.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;

public interface IMainListener {
    void onFront(Context mContext);

    void runSportTask(Context mContext);
}
