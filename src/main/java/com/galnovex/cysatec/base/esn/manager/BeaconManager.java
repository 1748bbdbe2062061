/*
 * Starts and stops BeaconService through explicit intents and reports whether beacon scanning
 * counts as on. openBeacon passes the public account id as the "pubAccountId" extra. beaconIsOpen
 * requires both the service to be running and Bluetooth to be enabled.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.content.Context;
import android.content.Intent;

import com.galnovex.cysatec.base.esn.service.BeaconService;
import com.galnovex.cysatec.base.esn.util.BluetoothUtil;
import com.galnovex.cysatec.base.esn.util.ServiceUtil;

/**
 * 调用iBeacon服务管理类
 */

public class BeaconManager {

    private static volatile BeaconManager mInstance;

    private BeaconManager() {

    }

    public static BeaconManager getInstance() {
        if (mInstance == null) {
            synchronized (BeaconManager.class) {
                if (mInstance == null) {
                    mInstance = new BeaconManager();
                }
            }
        }
        return mInstance;
    }

    public void openBeacon(Context context, String pubAccountId) {
        //开启beacon服务
        Intent intent = new Intent(context, BeaconService.class);
        intent.putExtra("pubAccountId", pubAccountId);
        // When the service is already running, Android delivers this intent to it again instead of
        // creating a second instance.
        context.startService(intent);
    }

    public void closeBeacon(Context context) {
        //关闭beacon服务
        Intent intent = new Intent(context, BeaconService.class);
        // stopService stops the service no matter how many times openBeacon started it.
        context.stopService(intent);
    }

    //beacon开关状态
    public boolean beaconIsOpen(Context context) {
        // A running service with Bluetooth turned off still reports false.
        return ServiceUtil.isServiceRunning(context, BeaconService.class) && BluetoothUtil.isBluetoothEnabled();
    }
}
