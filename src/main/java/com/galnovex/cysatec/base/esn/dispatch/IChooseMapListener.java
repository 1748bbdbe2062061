/*
 * Two-method hook for the map screens: it builds one Intent for choosing a place and one for
 * showing a place, each from the dispatch bundle.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Provides the Intents for the CHOOSE_MAP and SHOW_MAP actions. Returning null makes the dispatch
 * skip the jump.
 */
public interface IChooseMapListener {
    Intent chooseMap(Context mContext, Bundle bundle);

    Intent showMap(Context mContext, Bundle bundle);
}
