/*
 * Location lifecycle GmsHelper implements: init and settings check, connect, start and stop
 * updates, and a fix listener.
 */
package com.cysatec.maplibrary.gms;

import android.app.Activity;

public interface LocationPresenter {
    //定位设置频率 long interval
    public void locationInit(Activity activity, long interval);

    public void startLocationUpdates();

    public void stopLocationUpdates();

    public void connect();

    public void disconnect();

    public void setLocationChangedListener(LocationChangedListener listener);
}
