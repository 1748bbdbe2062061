/*
 * Keeps the most recent device location in memory and answers requests for it over EventBus.
 * Starting the service checks both location permissions and starts tracking; without them it opens
 * LocationPermissionActviity or, if that is already running, posts a GpsRequstPermissionEvent. A
 * GpsLocationEvent with an intent starts tracking directly, and one without stops the service.
 * Both provider callbacks write into currentMapLocation, which the LocationRequestEvent handler
 * reads, and each start releases the previous helpers first.
 */
package com.selrivo.youpu.app.service;

import android.Manifest;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cysatec.maplibrary.amap.AMapLocationHelper;
import com.cysatec.maplibrary.gms.GmsHelper;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selrivo.youpu.app.LocationPermissionActviity;
import com.selrivo.youpu.manager.MapManager;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.data.GpsLocationEvent;
import com.galnovex.cysatec.base.esn.data.GpsRequstPermissionEvent;
import com.galnovex.cysatec.base.esn.data.LocationRequestEvent;
import com.galnovex.cysatec.base.esn.data.LocationResultEvent;
import com.galnovex.cysatec.base.esn.data.StartLocationEvent;
import com.galnovex.cysatec.base.esn.util.DeviceInfoUtils;
import com.galnovex.cysatec.base.esn.util.SystemUtil;

import de.greenrobot.event.EventBus;

import com.selrivo.youpu.util.NotificationMgr;

public class ContinuousGetLocationService extends Service{
	private static final String TAG = "ContinuousGetLocationService";
	/**
	 * Latest fix from either provider; null before the first result or after a null callback.
	 */
	private AMapLocation currentMapLocation;
	private AMapLocationHelper mAmapLocationHelper;
	/**
	 * Handle returned by MapManager.getMapType; releaseLocation calls release on it but leaves the
	 * reference set.
	 */
	private MapManager.ILocationReleaseHelper mLocaitonReleaseHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// From Android O a started service has to go foreground, so a notification on the
			// OTHER channel is shown under a fixed id.
			startForeground(5, NotificationMgr.getBuilder(getBaseContext(), NotificationMgr.ChannelID.OTHER).build());
		}

		// Registration lets the onEventMainThread methods receive events on the main thread;
		// onDestroy undoes it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		releaseLocation();
	}

	private void releaseLocation(){
		// Stops the AMap client and drops it so the next startLocation builds a fresh one; fields
		// that are already null are skipped.
		if(mAmapLocationHelper != null){
			mAmapLocationHelper.stopLocation();
			mAmapLocationHelper = null;
		}

		if (mLocaitonReleaseHelper != null) {
			mLocaitonReleaseHelper.release();
		}
	}


	public void onEventMainThread(GpsLocationEvent event){
		if(event != null){
			// A non-null intent turns tracking on; a null intent or a null event both announce
			// StartLocationEvent(false) and stop the service.
			if(event.intent != null){//打开
				startLocation(ESNBaseApplication.getContext());
				EventBus.getDefault().post(new StartLocationEvent(true));
			}else{//关闭
				EventBus.getDefault().post(new StartLocationEvent(false));
				stopSelf();
			}
		}else{
			EventBus.getDefault().post(new StartLocationEvent(false));
			stopSelf();

		}

	}

	public void onEventMainThread(LocationRequestEvent event){
		if(currentMapLocation != null){
			String networkType = DeviceInfoUtils.getNetworkType(getBaseContext());
			// With no network and both altitude and longitude exactly 0, as in a fix holding only
			// default values, the result is treated as missing and null is posted, the same as
			// when nothing has arrived yet.
			if ("none".equals(networkType) && currentMapLocation.getAltitude() == 0 &&
					currentMapLocation.getLongitude() == 0) {
				EventBus.getDefault().post(new LocationResultEvent(null));
			}else {
				LocationResultEvent resultEvent = new LocationResultEvent(currentMapLocation);
				EventBus.getDefault().post(resultEvent);
			}
		}else{
			EventBus.getDefault().post(new LocationResultEvent(null));
		}

	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both fine and coarse permissions must be granted; if either is missing, tracking does
		// not start.
		if (ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission
				.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission
				.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			startLocation(ESNBaseApplication.getContext());
			EventBus.getDefault().post(new StartLocationEvent(true));
		}else{
			// 重新请求权限
			if(!SystemUtil.isGpsPermissionActvitiyRun){
				Intent gpsIntent = new Intent(getBaseContext(),LocationPermissionActviity.class);
				gpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(gpsIntent);
			}else{
				GpsRequstPermissionEvent requestEvent = new GpsRequstPermissionEvent();
				EventBus.getDefault().post(requestEvent);
			}
		}
		// The superclass result is returned, so the restart behaviour is the Service default.
		return super.onStartCommand(intent, flags, startId);
	}


	/**
	 * AMapLocationMode:Battery_Saving 表示只用网络定位
	 * AMapLocationMode:Device_Sensors 表示仅用设备定位
	 * AMapLocationMode:Hight_Accuracy 表示高精度当且仅当设备全开的情况下才会进行网络定位
	 *
	 * @return AMapLocationClientOption
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
		mOption.setOnceLocationLatest(true);
		mOption.setLocationCacheEnable(false);//关闭定位缓存
		return mOption;
	}

	private void startLocation(Context context) {
		// Releasing first keeps at most one AMap client running when tracking is started again,
		// for example by a second onStartCommand or GpsLocationEvent.
		releaseLocation();
		// MapManager.getMapType receives an AMap runnable and a Google runnable, and its return
		// value is kept so releaseLocation can release it.
		mLocaitonReleaseHelper = MapManager.getMapType(false, new Runnable() {//gaode
			@Override
			public void run() {
				// context is captured from startLocation; a null context leaves no client created.
				if (context == null) {
					return;
				}

                mAmapLocationHelper = new AMapLocationHelper();
                mAmapLocationHelper.init(context, getDefaultOption(), new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // A null callback clears the cached fix, so later requests answer null
                        // rather than stale data.
                        if(aMapLocation == null){
                            currentMapLocation = null;
                        }else {
                            currentMapLocation = aMapLocation;
                        }

                    }
                });
                mAmapLocationHelper.startLocation();
			}
		}, new Runnable() {//google
			@Override
			public void run() {
				// Only a success listener is registered, so a failed lookup leaves
				// currentMapLocation unchanged.
				GmsHelper.getMyLocation(context, new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {
						if (location == null) {
							currentMapLocation = null;
							return;
						}

						// Wrapped in an AMapLocation so currentMapLocation holds one type
						// whichever provider supplied the fix.
						AMapLocation lgLocation = new AMapLocation(location);
						currentMapLocation = lgLocation;
					}
				});
			}
		}, null);
    }
}
