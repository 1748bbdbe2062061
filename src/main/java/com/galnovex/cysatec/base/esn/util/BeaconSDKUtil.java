/*
 * Wraps the beacon SDK's PriviLinManager in a lazily created singleton. Callers init it with a
 * Context and may set the cache time and scan interval through chainable setters. They then call
 * startRanging with a BeaconsListener, which learns of service connection changes and receives
 * ranged beacon lists, and call stopRanging to end both.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.privilin.sdk.RangingBeaconsListener;
import com.privilin.sdk.ScanServiceStateCallback;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinManager;
import com.privilin.sdk.locate.SKYRegion;

import java.util.List;

public class BeaconSDKUtil {
    private final String mTAG = getClass().getSimpleName();
    private static volatile BeaconSDKUtil beaconSDKUtil;

    private BeaconSDKUtil() {

    }

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * other threads, so only one instance is created.
     */
    public static BeaconSDKUtil getInstance() {
        if (beaconSDKUtil == null) {
            synchronized (BeaconSDKUtil.class) {
                if (beaconSDKUtil == null) {
                    beaconSDKUtil = new BeaconSDKUtil();
                }
            }
        }
        return beaconSDKUtil;
    }


    /**
     * Returns the shared instance, so calls chain as
     * getInstance().init(context).setCacheTimeMillisecond(...).
     */
    public BeaconSDKUtil init(Context context) {
        PriviLinManager.getInstance().init(context);
        return beaconSDKUtil;
    }

    /**
     * @param cacheTimeMillisecond Beacon数据缓存时间，单位毫秒
     * @return BeaconSDKUtil
     */
    public BeaconSDKUtil setCacheTimeMillisecond(int cacheTimeMillisecond) {
        PriviLinManager.getInstance().setCacheTimeMillisecond(cacheTimeMillisecond);
        return beaconSDKUtil;
    }

    /**
     * @param interval 扫描间隔时间，单位毫秒
     * @return BeaconSDKUtil
     */
    public BeaconSDKUtil setScanTimeIntervalMillisecond(int interval) {
        PriviLinManager.getInstance().setScanTimerIntervalMillisecond(interval);
        return beaconSDKUtil;
    }

    /**
     * Starts the scan service and registers the ranging listener; ranging itself begins only in
     * onServiceConnected, after which each onRangedBeacons list is passed to nearbyBeaconsInfo.
     */
    public void startRanging(@NonNull BeaconsListener beaconsListener) {
        PriviLinManager.getInstance().startScanService(new ScanServiceStateCallback() {
            @Override
            public void onServiceConnected() {
                //开始获取Beacon数据，范围为空，获取所有扫描到的Beacon数据
                PriviLinManager.getInstance().startRangingBeacons(null);
                beaconsListener.isServiceConnected(true);
                Log.i(mTAG, "SKYBeacon连接成功");
            }

            @Override
            public void onServiceDisconnected() {
                beaconsListener.isServiceConnected(false);
                Log.i(mTAG, "SKYBeacon连接失败");
            }
        });
        PriviLinManager.getInstance().setRangingBeaconsListener(new RangingBeaconsListener() {
            @Override
            public void onRangedBeacons(SKYRegion region, List<PriviLin> list) {
                beaconsListener.nearbyBeaconsInfo(list);
            }

            // Results from this callback and from onRangedNearbyBeacons are ignored; only
            // onRangedBeacons reaches the listener.
            @Override
            public void onRangedBeaconsMultiIDs(SKYRegion region, List<PriviLin> list) {

            }

            @Override
            public void onRangedNearbyBeacons(SKYRegion region, List<PriviLin> list) {

            }
        });
    }

    /**
     * Stops the scan service and then ranging for all regions, matching the null region started in
     * startRanging.
     */
    public void stopRanging() {
        PriviLinManager.getInstance().stopScanService();
        PriviLinManager.getInstance().stopRangingBeasons(null);
    }

    public interface BeaconsListener {
        void isServiceConnected(boolean isServiceConnected);

        void nearbyBeaconsInfo(List<PriviLin> list);
    }
}
